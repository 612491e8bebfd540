package unnamed;

import android.content.Context;

/**
 * "No" to downloading every bought theme: the question is not asked again.
 */
public class NegativeClickListener implements Runnable {
    public final Context context;

    public NegativeClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Preferences.putBoolean(context, "allthemehasdownloaded", true);
    }
}
