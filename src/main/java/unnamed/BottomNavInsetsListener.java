/*
 * Grows the view's recorded starting padding by the bottom system inset, applies it, and returns
 * the insets unchanged.
 */
package unnamed;

import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavInsetsListener implements InsetsApplyListener {
    public final BottomNavigationView bottomNav;

    public BottomNavInsetsListener(BottomNavigationView bottomNav) {
        this.bottomNav = bottomNav;
    }

    @Override
    public SystemInsets onApplyWindowInsets(
            View v, SystemInsets insets, InitialPadding initialPadding) {
        // The passed InitialPadding object is mutated, so its bottom grows again each time this
        // runs with the same object.
        initialPadding.bottom += insets.getBottomInset();

        ViewAnimator.setPaddingRelative(v,
                initialPadding.start, initialPadding.top, initialPadding.end, initialPadding.bottom);
        return insets;
    }
}
