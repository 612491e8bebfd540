/*
 * Listens to a bottom app bar animation: on start it forwards to the bar's own listener r, then
 * moves the bar's floating action button horizontally to the offset BottomAppBar.d gives.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class BottomAppBarAnimatorListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomAppBar;

    public BottomAppBarAnimatorListener(BottomAppBar bottomAppBar) {
        this.bottomAppBar = bottomAppBar;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.bottomAppBar.r.onAnimationStart(animation);

        FloatingActionButton fab = this.bottomAppBar.k();
        // The bar may have no attached button, in which case only the forwarded callback runs.
        if (fab != null) {
            fab.setTranslationX(BottomAppBar.d(bottomAppBar));
        }
    }
}
