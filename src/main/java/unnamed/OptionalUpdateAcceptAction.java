package unnamed;

import android.content.Context;

import lanmevia.mb32.utils.MixerBoxUtils;

/**
 * OK on the optional-update dialog: logs it and opens the app's store page.
 */
public class OptionalUpdateAcceptAction implements Runnable {
    public final Context context;

    public OptionalUpdateAcceptAction(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        MixerBoxUtils.logEvent(context, "OptionalUpdateAccept", null);
        CommonLib.openAppStore(context, context.getPackageName());
    }
}
