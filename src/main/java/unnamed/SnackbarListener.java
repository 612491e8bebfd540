/*
 * Attach-state listener tied to one transient bottom bar, which it keeps in the snackbar field.
 */
package unnamed;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public class SnackbarListener implements BaseTransientBottomBar.OnAttachStateChangeListener {
   public final BaseTransientBottomBar snackbar;

   public SnackbarListener(BaseTransientBottomBar bar) {
      this.snackbar = bar;
   }
}
