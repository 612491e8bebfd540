/*
 * Lets a SwipeDismissBehavior dismiss a view without a gesture. If the behavior allows it, the
 * view is moved one full width sideways, made fully transparent and reported to the behavior's
 * listener, if one is set.
 */
package unnamed;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

public class SwipeDismissAdapter implements SwipeDismissCallback {
   public final SwipeDismissBehavior behavior;

   public SwipeDismissAdapter(SwipeDismissBehavior behavior) {
      this.behavior = behavior;
   }

   @Override
   public boolean performSwipeDismiss(View child, SwipeDismissCallback.DismissEvent callback) {
      if (this.behavior.canSwipeDismissView(child)) {
         boolean isRtl;
         // Direction 1 is View.LAYOUT_DIRECTION_RTL.
         if (ViewUtils2.getLayoutDirection(child) == 1) {
            isRtl = true;
         } else {
            isRtl = false;
         }

         // Direction 0 moves left only in RTL, and 1 only in LTR. For example, width 300 with
         // direction 1 in LTR gives offset -300, while direction 0 in LTR gives +300.
         boolean dismissToLeft = this.behavior.swipeDirection == 0 && isRtl || this.behavior.swipeDirection == 1 && !isRtl;

         int width = child.getWidth();
         int offset;
         if (dismissToLeft) {
            offset = -width;
         } else {
            offset = width;
         }

         ViewUtils2.translateHorizontally(child, offset);
         child.setAlpha(0.0F);
         if (this.behavior.listener != null) {
            ((DismissHandler)this.behavior.listener).onDismiss(child);
         }

         // true reports the view as dismissed; false leaves it untouched.
         return true;
      } else {
         return false;
      }
   }
}
