/*
 * Keeps a view displaced by topOffset and leftOffset from its recorded layout position.
 * applyOffsets moves the view by the gap between the wanted and current shift: layoutTop 100, top
 * 110 and topOffset 30 move it by 20. setTopOffset changes and applies only when vertical moves
 * are enabled and the value differs, and returns whether it did.
 */
package unnamed;

import android.view.View;

public class ViewOffsetHelper {
    public final View view;

    public int layoutTop;
    public int layoutLeft;
    public int topOffset;
    public int leftOffset;

    public boolean verticalEnabled = true;
    public boolean horizontalEnabled = true;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public void applyOffsets() {
        ViewUtils2.offsetTopAndBottom(view, topOffset - (view.getTop() - layoutTop));
        ViewUtils2.offsetLeftAndRight(view, leftOffset- (view.getLeft() - layoutLeft));
    }

    public boolean setTopOffset(int newOffset) {
        if (verticalEnabled && topOffset != newOffset) {
            topOffset = newOffset;
            applyOffsets();
            return true;
        }
        return false;
    }
}
