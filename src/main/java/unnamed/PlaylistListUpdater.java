package unnamed;

import android.content.Context;

import java.util.List;

import lanmevia.mb32k.R;

/**
 * Shows in the import's progress dialog how many of the account's playlists have been fetched so
 * far (runs on the main thread after each page).
 */
public class PlaylistListUpdater implements Runnable {
    public final Context context;
    public final List playlists;
    public final int totalResults;

    public PlaylistListUpdater(Context context, List playlists, int totalResults) {
        this.context = context;
        this.playlists = playlists;
        this.totalResults = totalResults;
    }

    @Override
    public void run() {
        if (YouTubeImporter.progressDialog != null) {
            YouTubeImporter.progressDialog.setMessage(context.getString(R.string.wait_import_1) + " "
                    + playlists.size() + "/" + totalResults);
        }
    }
}
