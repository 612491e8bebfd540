/*
 * Creates an AppDialog with the fragment's theme and applies the fragment style to it.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class ThemedDialogFragment extends BaseDialogFragment2 {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AppDialog(getContext(), getTheme());
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // Other dialogs fall back to the base setup. For an AppDialog, styles 1 and 2 only drop
        // the title, style 3 also blocks touch and focus first, and any other style, such as 0,
        // returns unchanged.
        if (dialog instanceof AppDialog) {
            AppDialog appDialog = (AppDialog) dialog;

            // styles: 1 = no title, 2 = no frame, 3 = no input
            if (style != 1 && style != 2) {
                if (style != 3) {
                    return;
                }
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            appDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        } else {
            super.setupDialog(dialog, style);
        }
    }
}
