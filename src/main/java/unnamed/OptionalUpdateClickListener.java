package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The optional-update dialog's OK button: opens the store page of the app to update.
 */
public class OptionalUpdateClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String appId;

    public OptionalUpdateClickListener(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CommonLib.openAppStore(activity, appId);
    }
}
