package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the floating hint or its backdrop: the first touch removes both windows. A touch
 * outside the anchor's horizontal span (xStart to xStart + width) is consumed.
 */
public class HintTouchListener implements View.OnTouchListener {

    public final int xStart;
    public final int width;
    public final Context context;

    public HintTouchListener(int xStart, int width, Context context) {
        this.xStart = xStart;
        this.width = width;
        this.context = context;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            HintPopup.removeOverlays(context);
        }
        float x = event.getRawX();
        return x < xStart || x > xStart + width;
    }
}
