/*
 * Relays an Animator's start, cancel and end callbacks to a FabMotionStrategy. It tracks whether
 * the current run was cancelled, so the strategy's change callback fires only after a run that
 * ended normally. The canceled flag is cleared at each start, so a new run on the same listener is
 * not treated as cancelled.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class ExtendedFabAnimatorListener extends AnimatorListenerAdapter {
    public boolean canceled;
    public final ExtendedFloatingActionButton.g listener;
    public final FabMotionStrategy strategy;
    public final ExtendedFloatingActionButton fab;

    public ExtendedFabAnimatorListener(ExtendedFloatingActionButton fab, FabMotionStrategy strategy) {
        this.fab = fab;
        this.strategy = strategy;
        this.listener = null;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        this.canceled = true;
        this.strategy.onAnimationCancel();
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        this.strategy.onAnimationEnd();
        // Animator calls onAnimationEnd after onAnimationCancel as well, so without this check a
        // cancelled run would still report a change.
        if (!this.canceled) {
            this.strategy.onChange(null);
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        this.strategy.onAnimationStart(animator);
        this.canceled = false;
    }
}
