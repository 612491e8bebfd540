/*
 * A RelativeLayout that passes touches to a DragHelper and keeps its settle animation running from
 * computeScroll. applyState derives the drag bounds into a LayoutState. Children may draw outside
 * the layout's bounds.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DraggableLayout extends RelativeLayout {
    public LayoutState state;
    public DragHelper dragHelper;
    public StateListener listener;
    public boolean locked;


    public static final int PEEK_MARGIN = DisplayUtils.dpToPx(28);
    public static final int EXTRA_OFFSET = DisplayUtils.dpToPx(64);

    public interface StateListener {

    }

    public DraggableLayout(Context context) {
        super(context);
        setClipChildren(false);
        dragHelper = DragHelper.create(this, 1f, new DragCallback(this));
    }

    public void applyState(LayoutState state) {
        this.state = state;
        // The peek and handle terms cancel, so screenBottom is the screen height plus
        // EXTRA_OFFSET; for example, 2000 px plus 192 px at density 3 gives 2192.
        state.screenBottom = Resources.getSystem().getDisplayMetrics().heightPixels - state.peekHeight
                - state.handleHeight + state.peekHeight + state.handleHeight + EXTRA_OFFSET;
        state.offsetStep = DisplayUtils.dpToPx(3000);
        if (state.direction == 0) {
            // For direction 0 the target sits above the top: with peekHeight 300 and PEEK_MARGIN
            // 84, screenBottom is -384 and settleOffset is -128, and offsetStep is negated.
            state.screenBottom = -state.peekHeight - PEEK_MARGIN;
            state.offsetStep = -state.offsetStep;
            state.settleOffset = state.screenBottom / 3;
        } else {
            state.settleOffset = state.peekHeight/3 + state.minOffset * 2;
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame advances the settle, and a new frame is asked for only while DragHelper
        // reports that it is still moving.
        if (dragHelper.continueSettling(true)) {
            ViewUtils.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While locked, every touch is intercepted and none reaches the DragHelper, so children
        // get no events and no drag starts.
        if (locked) return true;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            if (listener != null) {
                ((ListenerWrapper)listener).owner.idle = false;
            }
        }
        dragHelper.processTouchEvent(event);
        // Returning false lets children keep receiving the events that the DragHelper has already
        // seen.
        return false;
    }


    public static class LayoutState {
        public int direction;
        public int maxOffset;
        public int minOffset;
        public int peekHeight;
        public int handleHeight;
        public int offsetStep;
        public int screenBottom;
        public int settleOffset;
        public int startOffset;
    }
}
