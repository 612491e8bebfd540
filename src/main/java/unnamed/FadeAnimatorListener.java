/*
 * Listener for the fade of owner.contentView: at start it makes the view visible, announces a
 * window state change for accessibility and invalidates its parent; at end it pins alpha to 1,
 * detaches itself from owner.animator and clears that field.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public class FadeAnimatorListener extends ViewAnimationListenerAdapter {
    public final AppCompatHolder owner;

    public FadeAnimatorListener(AppCompatHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(View view) {
        owner.contentView.setAlpha(1);
        owner.animator.setListener(null);
        owner.animator = null;
    }

    @Override
    public void onAnimationStart(View view) {
        owner.contentView.setVisibility(View.VISIBLE);
        owner.contentView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);

        if (owner.contentView.getParent() instanceof View)
            ViewUtils2.invalidateParent((View) owner.contentView.getParent());
    }
}
