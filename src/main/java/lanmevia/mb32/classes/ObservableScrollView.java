/*
 * ScrollView that reports its scroll state to a ScrollListener through onScrollIdle: 1 when a drag
 * first moves, 4 when a fling starts, and 2 when scrolling stops. Every other scroll step feeds
 * the listener's toolbar offset. scrollState keeps the last reported value, so each state is sent
 * once per change. isFlinging links fling() to onScrollChanged and to the delayed idle check after
 * touch-up.
 */
package lanmevia.mb32.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import unnamed.ScrollListener;
import unnamed.ScrollListener;
import unnamed.TouchEndListener;

public class ObservableScrollView extends ScrollView {
    public ScrollListener scrollListener = null;
    public TouchEndListener touchEndListener = null;
    /**
     * Holds the scroll position at touch-down, and becomes -1 once the drag has been seen to move,
     * so state 1 is checked only once per gesture.
     */
    public int lastScrollY = -1;
    /**
     * Set by fling() and cleared in onScrollChanged when the fling ends.
     */
    public boolean isFlinging;
    // 1 = touch scroll, 2 = idle, 4 = fling
    public int scrollState;

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            lastScrollY = getScrollY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Only a real change in scroll position reports state 1; a move with no scroll leaves
            // lastScrollY set for the next move.
            if (lastScrollY >= 0 && lastScrollY != getScrollY()) {
                if (scrollListener != null && scrollState != 1) {
                    scrollListener.onScrollIdle(this, 1);
                    scrollState = 1;
                }
                lastScrollY = -1;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (touchEndListener != null) {
                ((ScrollListener) touchEndListener).animateToggle(this);
            }
            if (scrollListener != null) {
                // Delayed 10 ms so that a fling started while the up event is dispatched below has
                // already set isFlinging. In that case idle is reported later, when the fling
                // ends, not here.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFlinging) {
                            if (scrollState != 2) {
                                scrollListener.onScrollIdle(ObservableScrollView.this, 2);
                                scrollState = 2;
                            }
                        }
                    }
                }, 10);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        isFlinging = true;
        if (scrollListener != null) {
            if (scrollState != 4) {
                scrollListener.onScrollIdle(this, 4);
                scrollState = 4;
            }
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A fling counts as ended when a step is under 2 px, the offset reaches the measured
        // height, or the top is reached; going from 501 to 500 is a 1 px step and reports idle.
        if (isFlinging && (Math.abs(t - oldt) < 2 || t >= getMeasuredHeight() || t == 0)) {
            if (scrollListener != null) {
                if (scrollState != 2) {
                    scrollListener.onScrollIdle(this, 2);
                    scrollState = 2;
                }
            }
            isFlinging = false;
        } else {
            if (scrollListener != null) {
                ScrollListener helper = scrollListener;
                if (helper.scrollEnabled) {
                    // A running toolbar animation is cancelled and the offset is snapped to 0 when
                    // shown or to maxOffset when hidden, before the scroll delta is added.
                    if (helper.toolbarView.getAnimation() != null && !helper.toolbarView.getAnimation().hasEnded()) {
                        helper.toolbarView.clearAnimation();
                        helper.offset = helper.isShown ? 0.0F : helper.maxOffset;
                        helper.applyOffset(helper.offset);
                    }
                    // oldt - t is positive when scrolling up, so moving from 300 to 320 passes
                    // -20. Fling steps that do not end the fling also come here.
                    helper.updateOffset(oldt - t);
                    helper.applyOffset(helper.offset);
                }
            }
        }
    }

    public void setOnTouchEndListener(TouchEndListener listener) {
        touchEndListener = listener;
    }


    public void setSimpleOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

}
