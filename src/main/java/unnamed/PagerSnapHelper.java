/*
 * Snaps a RecyclerView so the item nearest the center lands on the center, and on a fling moves to
 * the nearest item on the fling's side of the center. findSnapView and findTargetSnapPosition
 * choose the item, calculateDistanceToFinalSnap measures how far it sits from the center, and the
 * smooth scroller from createScroller turns that distance into a short decelerating scroll.
 * Orientation helpers are cached per layout manager and shared by all these methods.
 */
package unnamed;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link SnapHelper} that snaps the child closest to the center of the list and moves
 * at most one item per fling, in either orientation.
 */
public class PagerSnapHelper extends SnapHelper {
    public OrientationHelper horizontalHelper;
    public OrientationHelper verticalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // Each axis the layout manager cannot scroll gets 0, so out holds {dx, dy}, the offset of
        // the target's center from the list center.
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        return out;
    }

    @Override
    public LinearSmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        // A layout manager that cannot report a scroll vector gets no scroller.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        return new LinearSmoothScroller(this.recyclerView.getContext()) {
            @Override
            public void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
                // Recomputes the snap offset once the target is laid out. The larger axis distance
                // sets the deceleration time, and a zero time leaves the action untouched.
                int[] snapDistances = calculateDistanceToFinalSnap(PagerSnapHelper.this.recyclerView.getLayoutManager(), targetView);
                int dx = snapDistances[0];
                int dy = snapDistances[1];
                int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0) {
                    action.update(dx, dy, time, decelerateInterpolator);
                }
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 400 dpi this is 0.25 ms, so 400 px takes 100 ms.
                return 100f / displayMetrics.densityDpi;
            }

            @Override
            public int calculateTimeForScrolling(int dx) {
                // Caps every scroll of this scroller at 100 ms, so long jumps never take longer
                // than that.
                return Math.min(100, super.calculateTimeForScrolling(dx));
            }
        };
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Vertical is checked first, so a layout manager that scrolls both ways snaps on its
        // vertical axis.
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        // An empty adapter, or no scrollable axis below, leaves nothing to snap to.
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        OrientationHelper orientationHelper = null;
        if (layoutManager.canScrollVertically()) {
            orientationHelper = getVerticalHelper(layoutManager);
        } else if (layoutManager.canScrollHorizontally()) {
            orientationHelper = getHorizontalHelper(layoutManager);
        }

        if (orientationHelper == null) {
            return RecyclerView.NO_POSITION;
        }
        View closestBefore = null;
        int distanceBefore = Integer.MIN_VALUE;
        View closestAfter = null;
        int distanceAfter = Integer.MAX_VALUE;

        // find the closest items before or after center
        int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            if (child == null) {
                continue;
            }
            int distance = distanceToCenter(child, orientationHelper);

            // Distances are negative before the center and positive after it; a child exactly on
            // the center (0) qualifies on both sides.
            if (distance <= 0 && distance > distanceBefore) {
                // Child is before the center and closer then the previous best
                distanceBefore = distance;
                closestBefore = child;
            }
            if (distance >= 0 && distance < distanceAfter) {
                // Child is after the center and closer then the previous best
                distanceAfter = distance;
                closestAfter = child;
            }
        }

        // Return the position of the first child from the center, in the direction of the fling
        boolean forwardDirection;
        // Direction comes from velocityX whenever horizontal scrolling is possible, otherwise from
        // velocityY; a positive value means forward.
        if (layoutManager.canScrollHorizontally()) {
            forwardDirection = velocityX > 0;
        } else {
            forwardDirection = velocityY > 0;
        }
        if (forwardDirection && closestAfter != null) {
            return layoutManager.getPosition(closestAfter);
        } else if (!forwardDirection && closestBefore != null) {
            return layoutManager.getPosition(closestBefore);
        }

        // No child on that side of the center: step one item from the closest child on the other side
        View reference = forwardDirection ? closestBefore : closestAfter;
        if (reference == null) {
            return RecyclerView.NO_POSITION;
        }
        int currentPosition = layoutManager.getPosition(reference);
        PointF vectorForEnd;

        int referencePosition;
        // A scroll vector toward the last item that points negative (x or y below 0) marks a
        // reversed layout, recorded as -1.
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            vectorForEnd = ((RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager)
                    .computeScrollVectorForPosition(layoutManager.getItemCount() - 1);
            if (vectorForEnd != null && (vectorForEnd.x < 0 || vectorForEnd.y < 0)) {
                referencePosition = -1;
            } else {
                referencePosition = 1;
            }
        } else {
            referencePosition = 1;
        }

        // In a normal layout, forward adds 1 and backward subtracts 1; a reversed layout flips
        // both. Example: a forward fling with only closestBefore at position 4 yields 5, or 3 when
        // reversed.
        currentPosition = currentPosition + (forwardDirection == (referencePosition == -1) ? -1 : 1);

        // Stepping past either end returns NO_POSITION instead of a position outside
        // 0..itemCount-1.
        if (currentPosition < 0 || currentPosition >= itemCount) {
            return RecyclerView.NO_POSITION;
        }
        return currentPosition;
    }

    /**
     * Example: decorated start 100 and size 200 give a child center of 200; padding start 0 and
     * space 1000 give a container center of 500; the result is -300, meaning 300 px before the
     * center.
     */
    public final int distanceToCenter(@NonNull View targetView, OrientationHelper helper) {
        int childCenter = helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2);
        int containerCenter = helper.getStartAfterPadding() + (helper.getTotalSpace() / 2);
        return childCenter - containerCenter;
    }

    public final View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        int center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        int absClosest = Integer.MAX_VALUE;

        // The strict < keeps the earlier child on a tie.
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child)
                    + (helper.getDecoratedMeasurement(child) / 2);
            int absDistance = Math.abs(childCenter - center);

            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    @NonNull
    public final OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        // The cached helper is rebuilt whenever a different layout manager is passed, so it never
        // measures for the wrong manager.
        if (verticalHelper == null || verticalHelper.layoutManager != layoutManager)
            verticalHelper = new VerticalOrientationHelper(layoutManager);
        return verticalHelper;
    }

    @NonNull
    public final OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.layoutManager != layoutManager)
            horizontalHelper = new HorizontalOrientationHelper(layoutManager);
        return horizontalHelper;
    }
}
