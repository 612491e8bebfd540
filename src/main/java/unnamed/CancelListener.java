package unnamed;

import android.content.DialogInterface;

/**
 * The YouTube import sheet was cancelled: the import ends without importing anything.
 */
public class CancelListener implements DialogInterface.OnCancelListener {
    public final ImportYoutubeDialog owner;

    public CancelListener(ImportYoutubeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        YouTubeImporter.sendResult(owner.context, false, "CancelDialogAtPlaylistSelection");
    }
}
