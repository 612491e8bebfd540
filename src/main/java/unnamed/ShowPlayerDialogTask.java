/*
 * Runnable that builds the player dialog from a song's source URL, artwork, genre, text and
 * license. It shows the dialog only when one was returned and the page is not finishing.
 */
package unnamed;

import android.app.Dialog;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;

public class ShowPlayerDialogTask implements Runnable {
    public final MainPage page;
    public final SongItem item;

    public ShowPlayerDialogTask(MainPage page, SongItem item) {
        this.page = page;
        this.item = item;
    }

    @Override
    public void run() {
        Dialog dialog = DialogUtils.showPlayerDialog(page, item.sourceUrl, item.coverArt, item.thumbnail, item.genre, item.extraText, item.license, "close_player");
        if (dialog != null) {
            if (!this.page.isFinishing()) {
                dialog.show();
            }
        }
    }
}
