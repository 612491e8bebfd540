/*
 * Click handler that cancels the dialog held by a shared DialogHolder, doing nothing when that
 * dialog is absent or not showing.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public class CancelClickListener implements View.OnClickListener {

    public final DialogHolder holder;

    public CancelClickListener(DialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = this.holder.dialog;
        if (dialog != null && dialog.isShowing()) {
            this.holder.dialog.cancel();
        }
    }

}
