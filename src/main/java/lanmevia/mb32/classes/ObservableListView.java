/*
 * ListView that notifies a listener when a touch is lifted and stops exceptions thrown during
 * touch dispatch from propagating.
 */
package lanmevia.mb32.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import unnamed.ErrorReporter;
import unnamed.ScrollListener;
import unnamed.TouchEndListener;

public class ObservableListView extends ListView {
    /**
     * Null means no touch-end callback.
     */
    public TouchEndListener touchEndListener = null;

    public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableListView(Context context) {
        super(context);
    }

    /**
     * On ACTION_UP the listener is notified before dispatch. It is cast to ScrollListener, so it
     * must be one.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP) {
            if (touchEndListener != null) {
                ((ScrollListener) touchEndListener).animateToggle(this);
            }
        }
        // An exception thrown during dispatch is reported and the event is treated as consumed by
        // returning true, so the gesture does not crash the view hierarchy.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
            return true;
        }
    }

    /**
     * Replaces any previous listener; passing null stops notifications.
     */
    public void setOnTouchEndListener(TouchEndListener listener) {
        touchEndListener = listener;
    }
}
