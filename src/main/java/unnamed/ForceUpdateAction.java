package unnamed;

import android.content.Context;

/**
 * OK on the forced-update dialog: opens the app's store page to install the new version.
 */
public class ForceUpdateAction implements Runnable {
    public final Context context;

    public ForceUpdateAction(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        CommonLib.openAppStore(context, context.getPackageName());
    }
}
