package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * The forced-update dialog's OK button: opens the store page of the app to install, and leaves
 * the dialog open (the old version may not be used).
 */
public class ForcedUpdateButtonListener implements View.OnClickListener {
    public final Activity activity;
    public final String appId;

    public ForcedUpdateButtonListener(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    @Override
    public void onClick(View v) {
        CommonLib.openAppStore(activity, appId);
    }
}
