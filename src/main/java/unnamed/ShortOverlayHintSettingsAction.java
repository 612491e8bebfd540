package unnamed;

import android.content.Context;

import lanmevia.mb32.utils.MixerBoxUtils;

/**
 * "Settings" on the short no-overlay hint: logs it and opens the overlay permission page.
 */
public class ShortOverlayHintSettingsAction implements Runnable {
    public final Context context;

    public ShortOverlayHintSettingsAction(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        MixerBoxUtils.logEvent(context, "ClickShortNoOverlayHintSettings", null);
        DialogUtils.openOverlaySettings(context);
    }
}
