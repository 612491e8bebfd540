/*
 * Dialog button listener that, for whichever button is clicked, passes the stored activity and
 * message to CommonLib.openAppStore.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public final class ActivityClickListener2 implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String message;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index i is ignored, so every button wired to this listener opens the store.
        CommonLib.openAppStore(this.activity, this.message);
    }

    public ActivityClickListener2(Activity activity, String str) {
        this.activity = activity;
        this.message = str;
    }
}
