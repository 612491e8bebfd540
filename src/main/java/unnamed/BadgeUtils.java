/*
 * Sets a badge drawable's bounds to the anchor view's drawing rectangle, stores the anchor and its
 * parent layout as weak references, and redraws the badge.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.badge.BadgeDrawable;

import java.lang.ref.WeakReference;

public class BadgeUtils {

    public static void attachBadge(BadgeDrawable badgeDrawable, View anchorView, FrameLayout parent) {

        Rect rect = new Rect();
        anchorView.getDrawingRect(rect);
        badgeDrawable.setBounds(rect);
        // Weak references do not keep the anchor and parent views alive.
        badgeDrawable.p = new WeakReference<>(anchorView);
        badgeDrawable.q = new WeakReference<>(parent);
        badgeDrawable.k();
        badgeDrawable.invalidateSelf();
    }
}
