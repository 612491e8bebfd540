/*
 * Shared listener that turns every touch event, down, move and up alike, into a performClick and
 * consumes the event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class PerformClickOnTouch implements View.OnTouchListener {
    public final static PerformClickOnTouch INSTANCE = new PerformClickOnTouch();

    private PerformClickOnTouch() {
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        v.performClick();
        return true;
    }
}
