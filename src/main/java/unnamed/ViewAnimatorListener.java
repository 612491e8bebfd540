/*
 * Tracks one show or hide animation of a SlidingPanel. On start it applies visibility 0, sets the
 * state to 1 and records the animator. On end it resets the state to 0 and clears the animator,
 * and only if the run was not cancelled does it apply the final visibility and run the callback's
 * handler.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ViewAnimatorListener extends AnimatorListenerAdapter {
   public final SlidingPanel owner;
   public final boolean visible;
   public final SlidingPanel.Callback callback;
   /**
    * Reset to false at each start, so a reused listener does not keep an earlier cancel.
    */
   public boolean cancelled;

   public ViewAnimatorListener(SlidingPanel owner, boolean visible, SlidingPanel.Callback callback) {
      this.owner = owner;
      this.visible = visible;
      this.callback = callback;
   }

   @Override
   public void onAnimationCancel(Animator animator) {
      this.cancelled = true;
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      // Animator calls onAnimationEnd after a cancel too, so the panel's shared state is cleared
      // either way.
      this.owner.animationState = 0;
      this.owner.currentAnimator = null;
      if (!this.cancelled) {
         int visibility;
         // visible true ends with 8 (View.GONE) and false with 4 (View.INVISIBLE).
         if (this.visible) {
            visibility = 8;
         } else {
            visibility = 4;
         }

         this.owner.visibilityController.applyVisibility(visibility, this.visible);
         // A non-null callback must be a PanelListener, or the cast throws.
         if (this.callback != null) {
            ((PanelListener)this.callback).handler.handle(((PanelListener)this.callback).data);
         }
      }
   }

   @Override
   public void onAnimationStart(Animator animator) {
      this.owner.visibilityController.applyVisibility(0, this.visible);
      this.owner.animationState = 1;
      this.owner.currentAnimator = animator;
      this.cancelled = false;
   }
}
