package unnamed;

import android.content.Context;

import lanmevia.mb32.utils.MixerBoxUtils;

/**
 * Cancel on the optional-update dialog: only logs it (the dialog closes itself).
 */
public class OptionalUpdateCancelAction implements Runnable {
    public final Context context;

    public OptionalUpdateCancelAction(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        MixerBoxUtils.logEvent(context, "OptionalUpdateCancel", null);
    }
}
