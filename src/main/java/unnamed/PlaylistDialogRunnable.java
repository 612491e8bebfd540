/*
 * Runs on the UI thread once playlist fetching stops. It closes the shared wait dialog, then
 * either reports that nothing can be imported or opens the import picker built from the collected
 * playlist maps and the access token.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

/**
 * Dismisses the progress dialog, then shows the playlist picker,
 * or a failure dialog when no playlists were found.
 */
public class PlaylistDialogRunnable implements Runnable {
    private final PlaylistFetchCallback fetchCallback;

    public PlaylistDialogRunnable(PlaylistFetchCallback param) {
        this.fetchCallback = param;
    }

    @Override
    public void run() {
        // The static field is nulled after dismissal so that a later fetch creates a fresh wait
        // dialog instead of reusing a closed one.
        if (YouTubeImporter.progressDialog != null) {
            YouTubeImporter.progressDialog.dismiss();
            YouTubeImporter.progressDialog = null;
        }
        if (fetchCallback.playlists.size() == 0) {
            String s = fetchCallback.context.getResources().getString(R.string.import_youtube_no_playlist_android);
            // The liked-song flag swaps in a message saying the song went to Liked Music. The flag
            // is cleared before the pending song is added, so the song is added once.
            if (YouTubeImporter.willAddLikedSong) {
                s = "No playlists were found. Song has been added to Liked Music.";
            }
            YouTubeImporter.showImportFailedDialog((Activity) fetchCallback.context, s, true, "NoImportablePlaylists");
            if (YouTubeImporter.willAddLikedSong) {
                YouTubeImporter.willAddLikedSong = false;
                Context context = fetchCallback.context;
                ((MainPage) context).addToLikedMusic(((MainPage) context).pendingLikedSong, false);
            }
        } else {
            ImportYoutubeDialog importPlaylistDialog = new ImportYoutubeDialog(fetchCallback.context, fetchCallback.playlists, fetchCallback.accessToken);
            // The picker is shown only while the activity is not finishing, and only if a bottom
            // sheet was built.
            if (!((Activity) fetchCallback.context).isFinishing()) {
                if (importPlaylistDialog.bottomSheet != null) {
                    if (!((Activity) importPlaylistDialog.context).isFinishing()) {
                        importPlaylistDialog.bottomSheet.show();
                    }
                }
            }
        }
    }
}
