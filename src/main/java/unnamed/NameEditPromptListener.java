/*
 * Shows a name-edit input dialog after another dialog is dismissed, but only when the shared flag
 * is set and the context is a MainPage in the foreground. The dialog is built on the main handler
 * with text that Preferences can override; confirming updates the user name and, once that
 * completes, logs a confirm event, while the second action logs askLater and showing logs
 * impression. Every event goes to MixerBoxUtils.logEvent under ChangeUserNamePrompt, and any
 * exception is sent to ErrorReporter.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;

public class NameEditPromptListener implements DialogInterface.OnDismissListener {

    /**
     * One-element array read at dismiss time, so a value written into it after construction still
     * decides whether the prompt appears.
     */
    public final boolean[] shouldPrompt;
    /**
     * Must be a MainPage for the prompt to show; it is later cast to Activity as well.
     */
    public final Context context;

    public NameEditPromptListener(final boolean[] shouldPrompt, final Context context) {

        this.shouldPrompt = shouldPrompt;
        this.context = context;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {

        // All three checks must pass; a false flag, a context that is not a MainPage, or a page
        // not in the foreground makes dismissal do nothing.
        if (this.shouldPrompt[0] &&
                this.context instanceof MainPage &&
                ((MainPage) this.context)
                        .isInForeground) {

            // Posting defers dialog creation to a later pass of the main handler's loop instead of
            // running it inside the dismiss callback.
            MyApplication.mainHandler.post(new Runnable() {

                @Override
                public void run() {

                    // Title and content are read from Preferences under these keys, with the
                    // bundled strings passed as the defaults.
                    final String title =
                            Preferences.getString(
                                    NameEditPromptListener.this.context,
                                    "editnamedialogtitle",
                                    NameEditPromptListener.this.context
                                            .getResources()
                                            .getString(R.string.edit_name_dialog_title));

                    final String content =
                            Preferences.getString(
                                    NameEditPromptListener.this.context,
                                    "editnamedialogcontent",
                                    NameEditPromptListener.this.context
                                            .getResources()
                                            .getString(R.string.edit_name_dialog_text));

                    // Passes title, content, the OK and cancel strings, an input handler, a second
                    // action, null, placeholder text and 7, in that order.
                    final Dialog dlg = DialogUtils.createInputDialog(
                            NameEditPromptListener.this.context,
                            title,
                            content,
                            NameEditPromptListener.this.context
                                    .getResources()
                                    .getString(R.string.dialog_ok),
                            NameEditPromptListener.this.context
                                    .getResources()
                                    .getString(R.string.edit_name_dialog_cancel),
                            new NameInputListener() {

                                // Forwards the entered name to MixerBoxUtils.updateUserName; the
                                // confirm event is logged only from that call's completion
                                // callback, not on input.
                                @Override
                                public void onInput(final String name) {

                                    MixerBoxUtils.updateUserName(
                                            NameEditPromptListener.this.context,
                                            name,
                                            new Callback4() {

                                                @Override
                                                public void onComplete() {

                                                    // Logging failures, including JSON errors, are
                                                    // reported to ErrorReporter instead of thrown, so
                                                    // analytics cannot break the dialog flow.
                                                    try {

                                                        final JSONObject eventData = new JSONObject();

                                                        // Every event payload is a JSON object holding only
                                                        // an action key.
                                                        eventData.put("action", "confirm");

                                                        MixerBoxUtils.logEvent(
                                                                NameEditPromptListener.this.context,
                                                                "ChangeUserNamePrompt",
                                                                eventData);
                                                    } catch (final Exception ex) {

                                                        ErrorReporter
                                                                .getInstance()
                                                                .report(ex);
                                                    }
                                                }
                                            });
                                }
                            },
                            new Runnable() {

                                // Second action passed to the dialog; it only logs askLater and
                                // does not touch the user name.
                                @Override
                                public void run() {

                                    // JSON or logging errors are reported rather than thrown, as
                                    // in the confirm path.
                                    try {

                                        final JSONObject eventData = new JSONObject();

                                        eventData.put("action", "askLater");

                                        MixerBoxUtils.logEvent(
                                                NameEditPromptListener.this.context,
                                                "ChangeUserNamePrompt",
                                                eventData);
                                    } catch (final Exception ex) {

                                        ErrorReporter
                                                .getInstance()
                                                .report(ex);
                                    }
                                }
                            },
                            null,
                            NameEditPromptListener.this.context
                                    .getResources()
                                    .getString(R.string.edit_name_dialog_placeholder),
                            7
                    );

                    // The listener is attached before show is called, so the impression is logged
                    // for the first display.
                    dlg.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface dialog) {

                            // Impression logging uses the same report-instead-of-throw handling.
                            try {

                                final JSONObject eventData = new JSONObject();

                                eventData.put("action", "impression");

                                MixerBoxUtils.logEvent(
                                        NameEditPromptListener.this.context,
                                        "ChangeUserNamePrompt",
                                        eventData);
                            } catch (final Exception ex) {

                                ErrorReporter
                                        .getInstance()
                                        .report(ex);
                            }

                        }
                    });

                    // Showing is skipped for an Activity that is finishing, since the page may
                    // have closed between posting and running.
                    if (!((Activity) NameEditPromptListener.this.context).isFinishing()) {

                        dlg.show();
                    }
                }
            });
        }
    }
}
