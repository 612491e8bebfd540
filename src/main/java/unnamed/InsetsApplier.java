/*
 * Window-insets listener that asks the AppCompatHolder for a recomputed top inset. It replaces
 * only the top system-window edge when that value differs, then hands the insets to
 * ViewUtils2.applyInsets for the view.
 */
package unnamed;

import android.view.View;

public class InsetsApplier implements WindowInsetsListener {
    public final AppCompatHolder listener;

    public InsetsApplier(AppCompatHolder appCompatHolder) {
        this.listener = appCompatHolder;
    }

    @Override
    public InsetsCompat onApplyWindowInsets(View view, InsetsCompat insetsCompat) {
        InsetsCompat insetsCompat2;
        int systemWindowInsetTop = insetsCompat.getSystemWindowInsetTop();
        int computeTopInset = this.listener.computeTopInset(insetsCompat, null);
        // When the values are equal, the incoming insets object itself is passed on, and left,
        // right and bottom are never altered.
        if (systemWindowInsetTop != computeTopInset) {
            insetsCompat2 = insetsCompat.replaceSystemWindowInsets(insetsCompat.getSystemWindowInsetLeft(), computeTopInset, insetsCompat.getSystemWindowInsetRight(), insetsCompat.getSystemWindowInsetBottom());
        } else {
            insetsCompat2 = insetsCompat;
        }
        InsetsCompat onApplyWindowInsets = ViewUtils2.applyInsets(view, insetsCompat2);
        return onApplyWindowInsets;
    }
}
