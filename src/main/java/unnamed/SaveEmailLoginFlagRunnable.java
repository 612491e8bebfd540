/*
 * When run, stores false under the shouldshowemailloginsuccessdialog preference key for the given
 * context, so the flag reads as cleared afterwards.
 */
package unnamed;

import android.content.Context;

public class SaveEmailLoginFlagRunnable implements Runnable {

    public final Context context;

    public SaveEmailLoginFlagRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Preferences.putBoolean(context, "shouldshowemailloginsuccessdialog", false);
    }
}
