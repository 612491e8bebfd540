/*
 * Animation update listener that, on every frame, hands the animator's current value with the
 * stored coordinator layout and app bar to the behavior's G method.
 */
package unnamed;

import android.animation.ValueAnimator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarOffsetListener implements ValueAnimator.AnimatorUpdateListener {
    public final AppBarLayout.BaseBehavior behavior;
    public final AppBarLayout appBar;
    public final CoordinatorLayout coordinatorLayout;

    public AppBarOffsetListener(AppBarLayout.BaseBehavior behavior, CoordinatorLayout coordinatorLayout, AppBarLayout appBar) {
        this.behavior = behavior;
        this.coordinatorLayout = coordinatorLayout;
        this.appBar = appBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values; any other value type fails this cast with a
        // ClassCastException.
        this.behavior.G(this.coordinatorLayout, this.appBar, (Integer) animation.getAnimatedValue());
    }
}
