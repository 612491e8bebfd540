/*
 * Runnable that fires the stored view's click handling through performClick when run.
 */
package unnamed;

import android.view.View;

public class ClickRunnable implements Runnable {
    public final View view;

    public ClickRunnable(RadioStationFragment radioStationFragment, View view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.performClick();
    }
}
