/*
 * ListView for use inside a scrolling parent such as a bottom sheet. At the start of a touch, if
 * the list is not at its top, it stops the parent from intercepting the gesture.
 */
package lanmevia.mb32.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class BottomSheetListView extends ListView {

    public BottomSheetListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BottomSheetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetListView(Context context) {
        super(context);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int actionMask = ev.getAction();
        // While the list can still scroll up, the parent is told not to take the gesture.
        if (actionMask == MotionEvent.ACTION_DOWN) {
            // canScrollVertically(-1) is false at the top, so from there the parent can still take
            // a downward drag.
            if (canScrollVertically(-1) && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // The list's own interception decision is left unchanged.
        return super.onInterceptTouchEvent(ev);
    }
}
