/*
 * On dismissal of the dialog it is registered on, cancels the owner's autoCloseTimer if one is
 * running and clears the field, so the countdown's callbacks stop once the dialog is gone.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.CountDownTimer;

public class CountDownDismissListener
        implements DialogInterface.OnDismissListener {

    public final ImageIaaDialog owner;

    public CountDownDismissListener(final ImageIaaDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        CountDownTimer timer = owner.autoCloseTimer;
        if (timer != null) {
            timer.cancel();
            // Clearing the field makes a later dismissal skip the cancel, and it shows the owner
            // that no countdown is pending.
            owner.autoCloseTimer = null;
        }
    }
}
