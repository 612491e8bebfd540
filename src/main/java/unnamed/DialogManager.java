/*
 * Manages the app's popup dialogs. Callers either show one at once with showDialog, or add a
 * request to a queue that is stored as JSON under the "popupdialogrequests" preference. Later,
 * showPendingDialog loads that queue, picks one request whose flags and context fit, shows it
 * through displayDialog and writes the queue back without it. displayDialog builds each dialog
 * type, records it in the static dialogRef, dialogShowing and currentDialogType fields, and logs a
 * "PopupDialog" event. A shared dismiss listener clears dialogShowing so that the next pending
 * dialog may appear.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MixerBox;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Holds static state and static methods only, so every context in the process shares the one
 * record of the last dialog shown.
 */
public class DialogManager {
    // list of available dialogs
    public enum DialogType {
        /**
         * Gson stores these constants by name inside the persisted queue, so renaming one stops
         * earlier stored requests from matching it.
         */
        DIALOG_FAST_BROWSE,
        DIALOG_WIDGET_TUTORIAL,
        DIALOG_REVIEW_PROMPT,
        DIALOG_FORCE_UPDATE,
        DIALOG_OPTIONAL_UPDATE,
        DIALOG_NO_OVERLAY,
        DIALOG_PLAYER_NOTE_FIRST_LEAVE,
        DIALOG_PLAYER_NOTE_GENERAL,
        DIALOG_TYPE_IAA,
        DIALOG_TYPE_IAA_FROM_BUNDLE,
        DIALOG_OFFLINE_HINT,
        DIALOG_PROMOTE_ALIAS,
        DIALOG_NO_NETWORK_REPEAT_HINT,
        DIALOG_TRY_LOCK_SCREEN,
        DIALOG_NO_OVERLAY_HINT,
        DIALOG_READ_EXTERNAL_STORAGE_HINT,
        DIALOG_SHORT_NO_OVERLAY_HINT,
        DIALOG_DAILY_PUSH
    }

    /**
     * Gson persists each request with its field names as JSON keys. flags is a bit mask tested
     * against the flags passed to showPendingDialog, where bit 0x4 matches any flags. data is
     * optional JSON text that is merged into the logged event.
     */
    public static class DialogRequest {
        public DialogType type;
        public int flags;
        public String data;

        public DialogRequest(DialogType type, int flags, String data) {
            this.type = type;
            this.flags = flags;
            this.data = data;
        }
    }

    /**
     * Holds either a Dialog or a WidgetTutorialDialog wrapper, hence Object. It is weak so a
     * dialog tied to a finished activity can still be collected.
     */
    public static WeakReference<Object> dialogRef = null;
    /**
     * Set by displayDialog and cleared only by the shared dismiss listener. While it is true,
     * showPendingDialog does nothing. The IAA and offline hint branches never set it.
     */
    public static boolean dialogShowing = false;
    /**
     * Not cleared on dismissal, so isDialogShowing also checks that the held dialog is still
     * showing.
     */
    public static DialogType currentDialogType = null;

    // dismiss currently showing dialog if applicable
    public static void dismissDialog() {
        if (dialogRef == null) {
            // Nothing has been shown yet, so there is nothing to dismiss.
            return;
        }
        Object obj = dialogRef.get();
        if (obj == null) {
            // The referent was already collected.
            return;
        }
        if (obj instanceof WidgetTutorialDialog) {
            // For the tutorial wrapper, the inner dialog is dismissed and each of its five
            // animator sets is cancelled so no animation keeps running after the dialog closes.
            WidgetTutorialDialog widgetTutorialDialog = (WidgetTutorialDialog)obj;
            if (widgetTutorialDialog.dialog != null && widgetTutorialDialog.dialog.isShowing()) {
                widgetTutorialDialog.dialog.dismiss();
            }
            if (widgetTutorialDialog.introAnimatorSet != null) {
                widgetTutorialDialog.introAnimatorSet.cancel();
            }
            if (widgetTutorialDialog.handAnimatorSet != null) {
                widgetTutorialDialog.handAnimatorSet.cancel();
            }
            if (widgetTutorialDialog.phoneAnimatorSet != null) {
                widgetTutorialDialog.phoneAnimatorSet.cancel();
            }
            if (widgetTutorialDialog.widgetsAnimatorSet != null) {
                widgetTutorialDialog.widgetsAnimatorSet.cancel();
            }
            if (widgetTutorialDialog.bottomAnimatorSet != null) {
                widgetTutorialDialog.bottomAnimatorSet.cancel();
            }
        } else if (obj instanceof Dialog) {
            // dialogShowing is not reset here; dismissing fires the listener set in displayDialog,
            // which resets it.
            Dialog dialog = (Dialog)obj;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    // retrieve requested dialogs from settings storage
    public static ArrayList<DialogRequest> loadDialogQueue(Context context) {
        // Returns this new empty list when the context is null or nothing is stored, so callers
        // can iterate without null checks.
        ArrayList<DialogRequest> dialogRequests = new ArrayList<>();

        // retrieve requested dialogs from settings storage
        if (context == null) return dialogRequests;
        String jsonStr = Preferences.getString(context, "popupdialogrequests", "");
        if (!jsonStr.isEmpty()) {
            // The TypeToken captures the generic list type so Gson builds DialogRequest elements
            // instead of plain maps.
            Type listType = new TypeToken<ArrayList<DialogRequest>>() {}.getType();
            dialogRequests = new Gson().fromJson(jsonStr, listType);
        }
        return dialogRequests;
    }

    // check if requested dialog is showing
    public static boolean isDialogShowing(DialogType t) {
        // Returns true only when the held object is a Dialog that is currently showing and was
        // recorded with type t.
        if (dialogRef == null) {
            return false;
        }
        Object obj = dialogRef.get();
        if (obj == null) {
            return false;
        }
        if (obj instanceof Dialog && ((Dialog)obj).isShowing()) {
            return currentDialogType != null && currentDialogType == t;
        }
        return false;
    }

    // show requested dialog immediately, it will be shown even if there's another dialog showing
    public static void showDialog(Context context, DialogType t) {
        // The request goes straight to displayDialog, bypassing the queue and every guard in
        // showPendingDialog. It is never stored, so its 0x4 flag has no effect on matching.
        DialogRequest request = new DialogRequest(t, 0x4, null);
        displayDialog(context, request);
    }

    // mark requested dialog in queue
    public static void queueDialog(Context context, DialogType t, int priority, String data) {
        // Read, modify, write back: the whole queue is reloaded and re-saved on each call.
        ArrayList<DialogRequest> dialogRequests = loadDialogQueue(context);

        // check for duplicate
        int idx = -1;
        // At most one entry per type builds up this way, because a repeated type is moved rather
        // than added.
        for (int i = 0; i < dialogRequests.size(); ++i) {
            if (dialogRequests.get(i).type == t) {
                idx = i;
                break;
            }
        }

        // A repeat keeps its original flags and data, and the priority and data passed now are
        // ignored. Example: queue [A, B, C] with C queued again becomes [C, A, B].
        if (idx < 0) {
            // not found, new request
            DialogRequest req = new DialogRequest(t, priority, data);
            // A new type joins at the back of the queue.
            dialogRequests.add(req);
        } else {
            // found, take this to the front of the queue
            DialogRequest req = dialogRequests.get(idx);
            dialogRequests.remove(idx);
            dialogRequests.add(0, req);
        }

        // store in settings storage
        if (context != null) {
            // With a null context nothing is saved, and the load above returned an empty list.
            String jsonStr = new Gson().toJson(dialogRequests);
            Preferences.putString(context, "popupdialogrequests", jsonStr);
        }
    }

    // show any queued dialog according to given flags, also remove queued dialog after showing
    public static void showPendingDialog(Context context, int flags, boolean first) {
        // If any of these guards holds, the method returns and the stored queue stays unchanged.
        if (dialogShowing) return;
        if (CommonLib.isIaaReady()) return;
        if (HintPopup.overlayView != null) return; // a hint popup is showing
        if (context instanceof MainPage && ((MainPage)context).isOverlayShowing()) return;
        if (context instanceof MainPage && ((MainPage)context).fragmentController.transitioning) return;
        if (context instanceof MainPage && ((MainPage)context).hasDialogPending()) return;

        // Requests are read fresh from preferences, so requests queued from other contexts are
        // seen here too.
        ArrayList<DialogRequest> dialogRequests = loadDialogQueue(context);
        ArrayList<DialogRequest> requests = new ArrayList<>();

        // search for candidates
        DialogRequest iaaRequest = null;
        // Candidate filter example: with flags 0x1, a request with flags 0x3 matches, one with 0x2
        // does not, and one with 0x4 always matches.
        for (DialogRequest req: dialogRequests) {
            if ((req.flags & flags) != 0 || (req.flags & 0x4) != 0) { // flag 0x4 matches any given flags
                // With first true, each candidate is put at the front, which reverses the order.
                // Stored [A, B, C] all matching gives [C, B, A], so the most recently queued is
                // tried first. With first false the stored order is kept.
                if (first) {
                    requests.add(0, req);
                } else {
                    requests.add(req);
                }

                // An IAA request counts only on MainPage. If more than one matches, the last one
                // found is kept.
                if (req.type == DialogType.DIALOG_TYPE_IAA && context instanceof MainPage) {
                    iaaRequest = req; // kept to give it precedence
                }
            }
        }

        // bail out if no candidate
        if (requests.size() <= 0) return;

        // make selection, first one of acceptable type in the candidate list gets picked
        DialogRequest chosen = null;
        // An IAA request skips both the fast-browsing check and the acceptability rules below.
        if (iaaRequest != null) {
            chosen = iaaRequest; // IAA requests take precedence
        } else {
            for (DialogRequest req : requests) {
                // spot checks: nothing is shown while the player is in window mode
                if (context instanceof MixerBoxMusicPlayerService) {
                    // While fast browsing is active, every candidate is skipped, so nothing is
                    // chosen and the queue stays as it is.
                    if (((MixerBoxMusicPlayerService)context).windowBinder != null
                            && ((MixerBoxMusicPlayerService)context).windowBinder.service.fastBrowsing) {
                        continue;
                    }
                } else if (context instanceof MainPage) {
                    if (((MainPage)context).playerBinder != null
                            && ((MainPage)context).playerBinder.service.windowBinder != null
                            && ((MainPage)context).playerBinder.service.windowBinder.service.fastBrowsing) {
                        continue;
                    }
                }

                // Requests that are not acceptable now stay in the queue for a later call.
                boolean acceptable = false;
                // Player note: a service context needs a window binder and a visible player. Any
                // context that is neither the service nor MainPage is always acceptable. MainPage
                // needs both the player binder and its window binder, plus a visible player.
                if (req.type == DialogType.DIALOG_PLAYER_NOTE_GENERAL) {
                    if (context instanceof MixerBoxMusicPlayerService) {
                        if (((MixerBoxMusicPlayerService)context).windowBinder != null) {
                            acceptable = ((MixerBoxMusicPlayerService)context).windowBinder.service.isPlayerVisible();
                        }
                    } else if (!(context instanceof MainPage)) {
                        acceptable = true;
                    } else if (((MainPage)context).playerBinder != null
                            && ((MainPage)context).playerBinder.service.windowBinder != null) {
                        acceptable = ((MainPage)context).playerBinder.service.windowBinder.service.isPlayerVisible();
                    }
                } else if (req.type == DialogType.DIALOG_OFFLINE_HINT || req.type == DialogType.DIALOG_DAILY_PUSH
                        || req.type == DialogType.DIALOG_TYPE_IAA) {
                    // Offline hint, daily push and IAA need MainPage, because their branches in
                    // displayDialog rely on it.
                    acceptable = context instanceof MainPage;
                } else if (req.type != DialogType.DIALOG_PROMOTE_ALIAS) {
                    acceptable = true;
                } else if (context instanceof MainPage) {
                    // alias promotion only without aliases and on a general playlist
                    MainPage page = (MainPage)context;
                    // Alias promotion needs a null or empty alias map and a current SongFragment
                    // whose playlist source is 1. Any other state leaves it queued.
                    HashMap<String, HashMap<Integer, String>> aliasMap = page.aliasMap;
                    if ((aliasMap == null ? 0 : aliasMap.size()) == 0
                            && page.fragmentController.getCurrentFragment() instanceof SongFragment) {
                        int playlistSource = ((SongFragment)page.fragmentController.getCurrentFragment()).playlist.source;
                        acceptable = playlistSource == 1;
                    }
                }

                // The first acceptable request in candidate order wins.
                if (acceptable) {
                    chosen = req;
                    break;
                }
            }
        }
        // The request is removed after displayDialog returns, even when that branch returned early
        // without showing anything, such as an already-seen player note or an empty message list.
        if (chosen != null) {
            // display chosen, then remove it from queue
            try {
                // If displayDialog throws, the removal and save are skipped and the request stays
                // queued. The remove call matches by equals, which DialogRequest does not
                // override, so it relies on chosen being the same object taken from
                // dialogRequests.
                displayDialog(context, chosen);

                // remove from requests
                dialogRequests.remove(chosen);

                // store in settings storage
                if (context != null) {
                    String jsonStr = new Gson().toJson(dialogRequests);
                    Preferences.putString(context, "popupdialogrequests", jsonStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the requested type and then logs it, with didShowString as the type label. A branch
     * that returns early skips the log.
     */
    public static void displayDialog(Context context, DialogRequest request) {
        String didShowString;
        // One listener is shared by all branches. It resets only dialogShowing, so dialogRef and
        // currentDialogType keep pointing at the last dialog.
        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogShowing = false;
            }
        };
        if (request.type == DialogType.DIALOG_FAST_BROWSE) {

            Dialog dialog = DialogUtils.createDialog(context, context.getResources().getString(R.string.fast_browse),
                    context.getResources().getString(R.string.fast_browse_hint),
                    context.getResources().getString(R.string.dialog_ok),
                    null);
            dialog.setOnDismissListener(onDismissListener);
            dialog.show();

            dialogShowing = true;
            // Kept weakly so this static field does not keep the dialog or its activity alive.
            dialogRef = new WeakReference<>((Object)dialog);
            currentDialogType = request.type;
            didShowString = "fastBrowseHint";
        } else if (request.type == DialogType.DIALOG_WIDGET_TUTORIAL) {

            // show tutorial
            WidgetTutorialDialog tutorialDialog = new WidgetTutorialDialog(context);
            // The dialog field may be null, so the listener is attached only when it exists.
            if (tutorialDialog.dialog != null) {
                tutorialDialog.dialog.setOnDismissListener(onDismissListener);
            }
            Context ctx = tutorialDialog.contextRef.get();
            // Shows the dialog only while the wrapper's context is alive and its activity is not
            // finishing. The cast assumes that context is an Activity.
            if (ctx != null && !((Activity)ctx).isFinishing()) {
                // After the dialog shows, the tutorial animation is started through the wrapper's
                // handler with a 500 ms delay.
                tutorialDialog.dialog.show();

                // start the tutorial's delayed step
                tutorialDialog.handler.postDelayed(new TutorialAnimationStarter(tutorialDialog), 500);
            }

            // Taken from the real showing state, because the show above may have been skipped.
            dialogShowing = tutorialDialog.dialog != null && tutorialDialog.dialog.isShowing();
            dialogRef = new WeakReference<>((Object)tutorialDialog);
            currentDialogType = request.type;
            didShowString = "widgetTutorial";
        } else if (request.type == DialogType.DIALOG_REVIEW_PROMPT) {

            // -1 means no rate version is stored. In that case the first-time texts and the
            // optional trace are used; otherwise the upgrade texts are used.
            int curVersion = Preferences.getInt(context, "lastrateversion", -1);
            String title = context.getResources().getString(R.string.rate_title);
            String message = context.getResources().getString(R.string.rate_msg_ask);
            JSONObject traceData = new JSONObject();

            if (curVersion != -1) {
                // use different copy for app update
                if(!Preferences.getString(context, "upgradereviewprompttitle", "").equals("")){
                    title = Preferences.getString(context, "upgradereviewprompttitle", "");
                }
                if(!Preferences.getString(context, "upgradereviewpromptmessage", "").equals("")){
                    message = Preferences.getString(context, "upgradereviewpromptmessage", "");
                }
            } else {
                if (!Preferences.getString(context, "reviewprompttitle", "").equals("")) {
                    title = Preferences.getString(context, "reviewprompttitle", "");
                }
                if (!Preferences.getString(context, "reviewpromptmessage", "").equals("")) {
                    message = Preferences.getString(context, "reviewpromptmessage", "");
                }
                if (!Preferences.getString(context, "reviewprompttrace", "").equals("")) {
                    try {
                        // Malformed trace JSON is ignored, which leaves traceData empty.
                        traceData = new JSONObject(Preferences.getString(context, "reviewprompttrace", ""));
                    } catch (Exception e) {}
                }

                try {
                    // When the trace has an "onReceiveResponse" array, its events are logged as
                    // the prompt is shown. Errors here are swallowed.
                    if (!traceData.isNull("onReceiveResponse")) {
                        MixerBoxUtils.logEvents(context, traceData.getJSONArray("onReceiveResponse"));
                    }
                } catch (Exception e) {}
            }

            // The same traceData goes to the accept action, so accepting can log against the same
            // trace.
            Dialog dialog = DialogUtils.showConfirmDialog(context, title,
                    message,
                    context.getResources().getString(R.string.dialog_ok),
                    context.getResources().getString(R.string.dialog_cancel),
                    new ReviewPromptAcceptAction(traceData, context),
                    null);
            dialog.setOnDismissListener(onDismissListener);
            dialog.show();

            dialogShowing = true;
            dialogRef = new WeakReference<>((Object)dialog);
            currentDialogType = request.type;
            didShowString = "reviewPrompt";
        } else if (request.type == DialogType.DIALOG_FORCE_UPDATE) {

            Dialog alertDialog = DialogUtils.createDialog(context,
                    null,
                    context.getResources().getString(R.string.update_msg_force),
                    context.getResources().getString(R.string.dialog_ok),
                    new ForceUpdateAction(context));
            // Not cancelable, so a back press or an outside touch cannot close it; only its button
            // can.
            alertDialog.setCancelable(false);
            alertDialog.setOnDismissListener(onDismissListener);
            alertDialog.show();

            dialogShowing = true;
            dialogRef = new WeakReference<>((Object)alertDialog);
            currentDialogType = request.type;
            didShowString = "forceUpdate";
        } else if (request.type == DialogType.DIALOG_OPTIONAL_UPDATE) {

            Dialog alertDialog = DialogUtils.showConfirmDialog(context, null, context.getResources().getString(R.string.update_msg_ask),
                    context.getResources().getString(R.string.dialog_ok),
                    context.getResources().getString(R.string.dialog_cancel),
                    new OptionalUpdateAcceptAction(context),
                    new OptionalUpdateCancelAction(context));
            // Also not cancelable, so the user must pick accept or cancel.
            alertDialog.setCancelable(false);
            alertDialog.setOnDismissListener(onDismissListener);
            alertDialog.show();

            dialogShowing = true;
            dialogRef = new WeakReference<>((Object)alertDialog);
            currentDialogType = request.type;
            didShowString = "optionalUpdate";
        } else if (request.type == DialogType.DIALOG_NO_OVERLAY) {

            Runnable posHandler = () -> {
                if (context instanceof MixerBox) {
                    ((MixerBox)context).requestOverlayPermission();
                }
            };

            // setting dialog
            Dialog noOverlayDialog = DialogUtils.showConfirmDialog(
                    context,
                    null,
                    context.getResources().getString(R.string.error_no_system_overlay_permission),
                    context.getResources().getString(R.string.settings),
                    context.getResources().getString(R.string.dialog_cancel),
                    new OverlaySettingsAction(context),
                    null);
            noOverlayDialog.setOnDismissListener(onDismissListener);
            noOverlayDialog.show();

            dialogShowing = true;
            dialogRef = new WeakReference<>((Object)noOverlayDialog);
            currentDialogType = request.type;
            didShowString = "noOverlay";
        } else if (request.type == DialogType.DIALOG_NO_OVERLAY_HINT) {

            String pos = context.getResources().getString(R.string.settings);
            String neg = context.getResources().getString(R.string.later);
            Runnable posHandler = () -> {
                DialogUtils.openOverlaySettings(context);
            };
            Runnable negHandler = null;

            // Width is 90% of the display. Example: a 1080 px wide display gives 1080 * 90 / 100 =
            // 972 px.
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x * 90 / 100; // 90% of the screen width

            Dialog dialog = DialogUtils.showImageDialog(context,
                    null,
                    pos,
                    neg,
                    R.drawable.floating_player_permission,
                    "",
                    posHandler,
                    negHandler,
                    width);

            // The width is written into the window attributes after show. Null attributes are
            // replaced with wrap_content params carrying that width.
            dialog.show();
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.width = width;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.setOnDismissListener(onDismissListener);

            dialogShowing = true;
            dialogRef = new WeakReference<>((Object)dialog);
            currentDialogType = request.type;
            didShowString = "noOverlayHint";

        } else if (request.type == DialogType.DIALOG_SHORT_NO_OVERLAY_HINT) {
            Dialog dialog = DialogUtils.showConfirmDialog(
                    context,
                    null,
                    context.getResources().getString(R.string.no_system_overlay_permission_short_hint),
                    context.getResources().getString(R.string.settings),
                    null,
                    new ShortOverlayHintSettingsAction(context),
                    null);
            dialog.setOnDismissListener(onDismissListener);
            dialog.show();

            dialogShowing = true;
            dialogRef = new WeakReference<>((Object)dialog);
            currentDialogType = request.type;
            didShowString = "noOverlayHint";

        } else if (request.type == DialogType.DIALOG_READ_EXTERNAL_STORAGE_HINT) {

            Dialog dialog = DialogUtils.showConfirmDialog(
                    context,
                    context.getResources().getString(R.string.no_read_external_permission_title),
                    context.getResources().getString(R.string.no_read_external_permission_hint),
                    context.getResources().getString(R.string.dialog_yes),
                    context.getResources().getString(R.string.dialog_no),
                    new StoragePermissionAction(context),
                    null);
            dialog.setOnDismissListener(onDismissListener);
            dialog.show();

            dialogShowing = true;
            dialogRef = new WeakReference<>((Object)dialog);
            currentDialogType = request.type;
            didShowString = "noOverlayHint";

        } else if (request.type == DialogType.DIALOG_PLAYER_NOTE_GENERAL) {

            // only show once
            if (Preferences.getBoolean(context, "hasshownplayernote", false) == true) {
                // The "hasshownplayernote" flag makes this dialog a one-time note. Returning here
                // skips all state updates and logging.
                return;
            }

            // Whether playback is active is worked out now, before the dialog opens, and handed to
            // the show listener.
            boolean playable = false;
            if (context instanceof MixerBoxMusicPlayerService) {
                playable = ((MixerBoxMusicPlayerService)context).hasActivePlayback();
            } else if (context instanceof MainPage && ((MainPage)context).playerBinder != null) {
                playable = ((MainPage)context).playerBinder.service.hasActivePlayback();
            }

            // The flag is set before the dialog is built, so a later failure still prevents a
            // repeat.
            Preferences.putBoolean(context, "hasshownplayernote", true);

            // Play button action: on MainPage it hides the player and logs the click; in the
            // service it resumes playback.
            Runnable neuHandler = new Runnable() {
                public void run() {
                    if (context instanceof MainPage) {
                        if (((MainPage)context).playerBinder != null) {
                            ((MainPage)context).playerBinder.service.hidePlayer();
                        }
                        MixerBoxUtils.logEvent(context, "ClickPlayButtonOfMultitaskingDialog", null);
                    } else if (context instanceof MixerBoxMusicPlayerService) {
                        ((MixerBoxMusicPlayerService)context).resumePlayback();
                    }
                }
            };

            String content = context.getResources().getString(R.string.player_note_str_4);

            Dialog dialog = DialogUtils.createMessageDialog(
                    context,
                    context.getResources().getString(R.string.player_note_title),
                    content,
                    context.getResources().getString(R.string.got_it),
                    context.getResources().getString(R.string.play),
                    new PlayerNoteGotItAction(),
                    new PlayerNotePlayAction(neuHandler),
                    null,
                    false,
                    false,
                    null,
                    0,
                    false);

            final Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Pins the note to the top of the screen.
            wlp.gravity = Gravity.TOP;
            window.setAttributes(wlp);
            dialog.setOnShowListener(new PlayerNoteShowListener(playable));
            dialog.setOnDismissListener(onDismissListener);
            dialog.show();

            dialogShowing = true;
            dialogRef = new WeakReference<>((Object)dialog);
            currentDialogType = request.type;
            didShowString = "playerNoteDialog";

        } else if (request.type == DialogType.DIALOG_TYPE_IAA && context instanceof MainPage) {
            // The IAA is shown through CommonLib and does not touch dialogShowing, dialogRef or
            // currentDialogType.
            CommonLib.showIaa(context, new CommonLib.IaaWebViewClient() {
                // override url loading for web views
                @Override
                public boolean handleUrl(Activity activity, WebView view, String url) {
                    UriHandler uriHandler = new UriHandler((MainPage)context);
                    // URLs that UriHandler handles also release the IAA ads. Any other URL falls
                    // through to the default client handling.
                    boolean handled = uriHandler.handleUrl(url);
                    if (handled) {
                        CommonLib.releaseIaaAds();
                    }
                    return handled || super.handleUrl(activity, view, url);
                }
            }, false);

            MixerBoxUtils.logEvent(context, "showACPSIaa", null);

            didShowString = "IAA";
        } else if (request.type == DialogType.DIALOG_TYPE_IAA_FROM_BUNDLE) {
            // No custom URL client is passed here, unlike the MainPage variant above.
            CommonLib.showIaa(context, null, true);
            MixerBoxUtils.logEvent(context, "showACPSIaa", null);

            didShowString = "IAA";
        } else if (request.type == DialogType.DIALOG_OFFLINE_HINT) {

            // Only MainPage shows guidance 5. Any other context just falls through to logging.
            if (context instanceof MainPage) {
                ((MainPage)context).showGuidance(5); // offline music guidance
            }

            didShowString = "offlineMusicHint";
        } else if (request.type == DialogType.DIALOG_NO_NETWORK_REPEAT_HINT) {

            Dialog dialog = DialogUtils.createDialog(context,
                    context.getResources().getString(R.string.tip),
                    context.getResources().getString(R.string.error_no_internet_repeat),
                    context.getResources().getString(R.string.got_it),
                    null);
            dialog.setOnDismissListener(onDismissListener);
            dialog.show();

            dialogShowing = true;
            dialogRef = new WeakReference<>((Object)dialog);
            currentDialogType = request.type;
            didShowString = "noNetWorkRepeatHint";
        } else if (request.type == DialogType.DIALOG_TRY_LOCK_SCREEN) {
            Runnable posHandler = new Runnable() {
                public void run() {
                    // Turns on "turnonlockscreen" only when the legacy overlay check returns
                    // false.
                    if (!ImageLoader.checkOverlayPermissionLegacy(context)) {
                        MixerBoxUtils.logEvent(context, "AgreeAddLocksScreenView", null);
                        Preferences.putBoolean(context, "turnonlockscreen", true);
                    }
                }
            };

            Runnable negHandler = new Runnable() {
                public void run() {
                    MixerBoxUtils.logEvent(context, "DisagreeAddLocksScreenView", null);
                    Preferences.putBoolean(context, "turnonlockscreen", false);
                }
            };

            Dialog dialog = DialogUtils.createMessageDialog(context,
                    null,
                    context.getResources().getString(R.string.promote_lock_screen_msg),
                    context.getResources().getString(R.string.dialog_yes),
                    context.getResources().getString(R.string.dialog_no),
                    posHandler,
                    negHandler,
                    null,
                    true,
                    true,
                    null,
                    0,
                    false);
            dialog.setOnDismissListener(onDismissListener);
            dialog.show();

            dialogShowing = true;
            dialogRef = new WeakReference<>((Object)dialog);
            currentDialogType = request.type;
            didShowString = "tryLockScreen";
        } else if (request.type == DialogType.DIALOG_DAILY_PUSH) {

            // activate message popup, take the first message only
            MainPage pageContext = (MainPage)context;
            // The context is cast to MainPage, which showPendingDialog guarantees for this type.
            // Without a db helper the method returns without logging.
            if (pageContext.dbHelper == null) return;
            ArrayList<MessageItem> messageArr = pageContext.dbHelper.loadMessages(pageContext);
            // With no messages, the new-message flag is cleared and nothing is shown or logged.
            // Otherwise only the first message is used.
            if (messageArr.size() == 0) {
                Preferences.putBoolean(pageContext, "hasnewmessage", false);
                return;
            }
            MessageItem messageItem = messageArr.get(0);
            int msgType = messageItem.msgType;
            String msg = messageItem.text;
            String extras = messageItem.extras;
            String title = messageItem.title;
            Bundle bundle = MixerBoxUtils.jsonToBundle(extras);

            Dialog dialog = null;
            // There are three layouts. A non-empty playlistId gives a call-to-action button with
            // skip. A "data" key gives go-to-page with got-it. Anything else gives a single got-it
            // button.
            if (bundle.containsKey("playlistId") && !bundle.getString("playlistId").isEmpty()) {
                dialog = DialogUtils.showConfirmDialog((MainPage) context,
                        title,
                        msg,
                        pageContext.getResources().getString(R.string.push_cta),
                        pageContext.getResources().getString(R.string.skip),
                        new Runnable() {
                            @Override
                            public void run() {
                                // When both keys are present, "tab" is overwritten with -1 before
                                // the bundle is handed to the page's pending-bundle handling.
                                if (bundle.containsKey("playlistId") && bundle.containsKey("tab")) {
                                    bundle.putInt("tab", -1);
                                }
                                pageContext.pendingBundle = bundle;
                                pageContext.handlePendingBundle(true);
                            }
                        },
                        null);
            } else if (bundle.containsKey("data")) {
                // simple data, create dialog
                dialog = DialogUtils.showConfirmDialog((MainPage) context,
                        title,
                        msg,
                        pageContext.getResources().getString(R.string.go_to_page),
                        pageContext.getResources().getString(R.string.got_it),
                        new Runnable() {
                            @Override
                            public void run() {
                                pageContext.pendingBundle = bundle;
                                pageContext.handlePendingBundle(true);
                            }
                        },
                        null);
            } else {
                dialog = DialogUtils.createMessageDialog((MainPage) context,
                        title,
                        msg,
                        pageContext.getResources().getString(R.string.got_it),
                        null,
                        null,
                        null,
                        null,
                        false,
                        false,
                        null,
                        0,
                        false);
            }

            dialog.setOnDismissListener(onDismissListener);
            dialog.show();

            dialogShowing = true;
            dialogRef = new WeakReference<>((Object)dialog);
            currentDialogType = request.type;

            // reduce message count
            int unreadMessageNum = Preferences.getInt(pageContext, "unreadmessagenum", 0);
            // Each shown message lowers the unread count by one. The new-message flag is cleared
            // whatever count remains.
            --unreadMessageNum;
            Preferences.putInt(pageContext, "unreadmessagenum", unreadMessageNum);
            Preferences.putBoolean(pageContext, "hasnewmessage", false);
            pageContext.refreshNotifications();

            didShowString = "dailyPush";

        } else {
            // dialog doesn't have a handler
            didShowString = "Undefined";
        }

        // log dialog shown
        JSONObject traceData = new JSONObject();
        // request.data is parsed as a JSON object when present; invalid JSON falls back to an
        // empty object. The label is then added. Example: data {"from":"x"} logs
        // {"from":"x","dialogType":"reviewPrompt"}.
        try {
            if (request.data != null) {
                try {
                    traceData = new JSONObject(request.data);
                } catch (JSONException e) {}
            }
            traceData.put("dialogType", didShowString);

        } catch (JSONException e) {}
        // Types with no branch here, such as PLAYER_NOTE_FIRST_LEAVE, PROMOTE_ALIAS, or IAA
        // outside MainPage, are only logged, with the label "Undefined".
        MixerBoxUtils.logEvent(context, "PopupDialog", traceData);
    }
}
