/*
 * Click listener that dismisses the dialog passed at construction on any click, whichever view was
 * clicked.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DismissOnClickListener implements android.view.View.OnClickListener {
   public final Dialog dialog;

   @Override
   public final void onClick(View view) {
      this.dialog.dismiss();
   }

   public DismissOnClickListener(Dialog dialog) {
      this.dialog = dialog;
   }
}
