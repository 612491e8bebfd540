package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Once the player note shows, its "Play" button is enabled only when the player has songs to
 * play.
 */
public class PlayerNoteShowListener implements DialogInterface.OnShowListener {
    public final boolean playable;

    public PlayerNoteShowListener(boolean playable) {
        this.playable = playable;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (dialog instanceof AlertDialog) {
            Button play = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
            if (play != null) {
                play.setEnabled(playable);
            }
        }
    }
}
