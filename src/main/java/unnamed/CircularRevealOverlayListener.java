/*
 * Shows an overlay drawable on a circular-reveal view for the length of one animation: the
 * drawable is set when the animation starts and cleared to null when it ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

import com.google.android.material.transformation.FabTransformationBehavior;

public class CircularRevealOverlayListener extends AnimatorListenerAdapter {
   public final RevealWidget revealView;
   public final Drawable overlayDrawable;

   public CircularRevealOverlayListener(FabTransformationBehavior behavior, RevealWidget revealView, Drawable overlayDrawable) {
      this.revealView = revealView;
      this.overlayDrawable = overlayDrawable;
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      // Clearing the overlay at the end means nothing extra is drawn on the view once the
      // animation finishes.
      this.revealView.setCircularRevealOverlayDrawable((Drawable)null);
   }

   @Override
   public void onAnimationStart(Animator animator) {
      this.revealView.setCircularRevealOverlayDrawable(this.overlayDrawable);
   }
}
