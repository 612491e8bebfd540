package unnamed;

import android.content.DialogInterface;

/**
 * The forced-update dialog's first button listener. The dialog swaps in ForcedUpdateButtonListener
 * once shown, so that a tap opens the store without closing the dialog; this one is never left to
 * act.
 */
public class ForcedUpdateDialogListener implements DialogInterface.OnClickListener {
    public static final ForcedUpdateDialogListener INSTANCE = new ForcedUpdateDialogListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Replaced by ForcedUpdateButtonListener as soon as the dialog shows.
    }
}
