/*
 * Shared stateless touch listener that turns every touch event into a performClick call and
 * consumes it by returning true.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class ClickOnTouchListener implements View.OnTouchListener {
    public static final ClickOnTouchListener INSTANCE = new ClickOnTouchListener();

    private ClickOnTouchListener() {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        view.performClick();
        return true;
    }
}
