/*
 * When run, builds a dialog from JSON for a MainPage and shows it only if a dialog was built and
 * the activity is not finishing.
 */
package unnamed;

import android.app.Dialog;

import lanmevia.mb32.MainPage;

import org.json.JSONObject;

public class ShowDialogRunnable implements Runnable {
    public final MainPage activity;
    public final JSONObject dialogJson;

    public ShowDialogRunnable(MainPage activity, JSONObject dialogJson) {
        this.activity = activity;
        this.dialogJson = dialogJson;
    }

    @Override
    public void run() {
        Dialog frontDialog = DialogUtils.createDialog(this.activity, this.dialogJson);
        // The finishing check keeps the dialog from being shown on an activity that is already
        // closing.
        if (frontDialog != null && !this.activity.isFinishing()) {
            frontDialog.show();
        }
    }
}
