package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import io.intercom.android.sdk.Intercom;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

/**
 * Asks a user who rated the app low what to improve; "Send" opens the support messenger with
 * the text written in.
 */
public class FeedbackDialog {
    public final Activity activity;

    public FeedbackDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity.isFinishing()) return;
        final EditText input = new EditText(activity);
        input.setHint(R.string.feedback_hint);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.feedback_title)
                .setView(input)
                .setPositiveButton(R.string.feedback_send, (dialog, which) -> {
                    String text = input.getText().toString().trim();
                    MixerBoxUtils.logEvent(activity, "SendReviewFeedback", null);
                    Intercom.client().displayMessageComposer(text);
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }
}
