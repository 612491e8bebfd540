package unnamed;

import android.content.Context;

/**
 * "Settings" on the no-overlay dialog: opens the system page that grants the app the permission
 * to draw over other apps.
 */
public class OverlaySettingsAction implements Runnable {
    public final Context context;

    public OverlaySettingsAction(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DialogUtils.openOverlaySettings(context);
    }
}
