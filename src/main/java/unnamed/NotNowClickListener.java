package unnamed;

import android.content.DialogInterface;

/**
 * "Not now" on the optional-update dialog: closes it.
 */
public class NotNowClickListener implements DialogInterface.OnClickListener {
    public static final NotNowClickListener INSTANCE = new NotNowClickListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
