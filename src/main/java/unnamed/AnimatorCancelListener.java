/*
 * Ends the stored Animator when a fragment transaction cancel callback fires, so the animation
 * jumps to its final values.
 */
package unnamed;

import android.animation.Animator;

public class AnimatorCancelListener implements FragmentTransaction.OnCancelListener {

    public final Animator animator;

    public AnimatorCancelListener(
            final AnimationController controller,
            final Animator animator) {

        super();

        this.animator = animator;
    }

    @Override
    public void onCancel() {

        this.animator.end();
    }
}
