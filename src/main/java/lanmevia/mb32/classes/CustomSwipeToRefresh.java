/*
 * SwipeRefreshLayout that places its spinner below the status bar and lets horizontal swipes go to
 * its children. After a down event, any move that drifts sideways by more than the touch slop is
 * not intercepted. setCouldIntercept can switch interception off entirely.
 */
package lanmevia.mb32.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    /**
     * When false, no touch is intercepted, so pull-to-refresh cannot start.
     */
    public boolean couldIntercept = true;
    public float touchStartX;
    public int touchSlop;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();

        int statusBarHeight = MixerBoxUtils.getStatusBarHeight(context);
        float resource = getResources().getDimension(R.dimen.swipe_to_refresh_progress_bar_offset);
        // The spinner starts at the status bar edge and ends a dimension resource further down; a
        // 24 px bar and a 64 px offset give an end of 88 px.
        int endTarget = (int) (resource + statusBarHeight);
        setProgressViewOffset(true, statusBarHeight, endTarget);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (!couldIntercept) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the x position of a copy is read and the copy is then recycled; the
                // original event is passed to the parent class.
                MotionEvent mev = MotionEvent.obtain(event);
                touchStartX = mev.getX();
                mev.recycle();
                return super.onInterceptTouchEvent(event);

            case MotionEvent.ACTION_MOVE:
                float xDiff = Math.abs(event.getX() - touchStartX);
                // With a slop of 8, a 12 px sideways move returns false, so the child keeps the
                // gesture; smaller drifts fall through to the normal check.
                if (xDiff > touchSlop) {
                    return false;
                }

        }

        return super.onInterceptTouchEvent(event);
    }

    public void setCouldIntercept(boolean couldIntercept) {
        this.couldIntercept = couldIntercept;
    }

}
