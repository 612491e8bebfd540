/*
 * Animates a TextView's scale between two sets of transition values. Both g and l record the
 * view's scaleX under one key. p reads the two recorded values, treating a missing one as 1, and
 * returns an animator that drives scaleX and scaleY together.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.transition.Transition;

import java.util.Map;

public class TextScaleTransition extends Transition {
    private static final String PROPNAME_SCALE = "android:textscale:scale";

    /**
     * Only scaleX is recorded; the animator later writes the same value to both axes.
     */
    public final void captureScale(TransitionValues transitionValues) {
        if (transitionValues.view instanceof TextView) {
            transitionValues.values.put(PROPNAME_SCALE, Float.valueOf(((TextView) transitionValues.view).getScaleX()));
        }
    }

    @Override
    public void g(TransitionValues transitionValues) {
        captureScale(transitionValues);
    }

    @Override
    public void l(TransitionValues transitionValues) {
        captureScale(transitionValues);
    }

    // Animates the text scale between the captured start and end values
    @Override
    public Animator p(ViewGroup viewGroup, TransitionValues transitionValues, TransitionValues transitionValues2) {
        // No animator unless both value sets exist and both views are TextViews.
        if (transitionValues == null || transitionValues2 == null || !(transitionValues.view instanceof TextView) || !(transitionValues2.view instanceof TextView)) {
            return null;
        }
        // The view from the second value set is the one animated.
        final TextView textView = (TextView) transitionValues2.view;
        Map map = transitionValues.values;
        Map map2 = transitionValues2.values;
        float f = 1.0f;
        // A missing entry, for example from a view that was not a TextView at capture, counts as
        // scale 1.
        float floatValue = map.get(PROPNAME_SCALE) != null ? ((Float) map.get(PROPNAME_SCALE)).floatValue() : 1.0f;
        if (map2.get(PROPNAME_SCALE) != null) {
            f = ((Float) map2.get(PROPNAME_SCALE)).floatValue();
        }
        // Equal scales need no animation, so null is returned; 1 and 1, when neither side was
        // recorded, is one such case.
        if (floatValue == f) {
            return null;
        }
        // For start 0.8 and end 1.0 the animator runs from 0.8 to 1.0, and each frame sets both
        // axes so the text stays uniformly scaled.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{floatValue, f});
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                textView.setScaleX(floatValue);
                textView.setScaleY(floatValue);
            }
        });
        return ofFloat;
    }
}
