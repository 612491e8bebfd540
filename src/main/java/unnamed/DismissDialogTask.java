/*
 * Runnable that dismisses the dialog held by a ThemeListItem; it does nothing when no dialog is
 * set or the dialog is not showing.
 */
package unnamed;

import android.app.Dialog;

public class DismissDialogTask implements Runnable{

    public final ThemeListItem dialogHolder;

    public DismissDialogTask(ThemeListItem dialogHolder){
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void run() {
        Dialog dialog = dialogHolder.dialog;
        if (dialog!=null) {
            if (dialog.isShowing()) dialogHolder.dialog.dismiss();
        }
    }
}
