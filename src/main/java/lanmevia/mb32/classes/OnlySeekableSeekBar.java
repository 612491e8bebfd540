/*
 * SeekBar that ignores a press unless it lands within 20 progress units of the current thumb, so
 * dragging the thumb works but tapping elsewhere does not make it jump.
 */
package lanmevia.mb32.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class OnlySeekableSeekBar extends SeekBar {

    public OnlySeekableSeekBar(Context context) {
        super(context);
    }

    public OnlySeekableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlySeekableSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int width = getWidth() - paddingLeft - paddingRight;
            int touchX = (int) event.getX();
            float progressWidth;
            // Touch x is mapped to a fraction of the padded track, clamped to 0 through 1. With 10
            // px of padding on each side and a width of 220, x = 110 gives 0.5, and a max of 100
            // gives 50.
            if (touchX < paddingLeft) {
                progressWidth = 0.0F;
            } else if (touchX > getWidth() - paddingRight) {
                progressWidth = 1.0F;
            } else {
                progressWidth = (float) (touchX - paddingLeft) / width;
            }
            float max = getMax();
            float touchProg = progressWidth * max;
            if (touchProg < 0.0F) {
                touchProg = 0.0F;
            } else if (touchProg > max) {
                touchProg = max;
            }
            // only a touch near the current thumb position may start dragging
            if (Math.abs(touchProg - getProgress()) < 20) {
                return super.onTouchEvent(event);
            }
        } else {
            // Every event other than a down is handled normally.
            return super.onTouchEvent(event);
        }
        // Not consuming the down event means this view gets no further events from that gesture,
        // so no move can seek.
        return false;
    }


}
