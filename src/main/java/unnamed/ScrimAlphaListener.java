/*
 * Passes each animation frame's value, which must be an Integer, to the collapsing toolbar as its
 * scrim alpha.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class ScrimAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final CollapsingToolbarLayout layout;

    public ScrimAlphaListener(CollapsingToolbarLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // A float-valued animator would make this cast throw ClassCastException on the first
        // frame.
        this.layout.setScrimAlpha((Integer) animator.getAnimatedValue());
    }
}
