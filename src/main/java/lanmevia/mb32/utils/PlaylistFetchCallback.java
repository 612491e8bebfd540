/*
 * Handles a playlist fetch response. It parses the songs and the "getVector" object into a
 * PlaylistItem, works out the start index, and posts a PlaylistPlayRunnable through the base
 * class's postToHandler. A "try again later" toast is shown only when autoPlay is set, both on
 * failure and on a parse error. The first context goes to the superclass, while mainContext is
 * kept for toasts and for the runnable's MainPage cast.
 */
package lanmevia.mb32.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32k.R;

import org.json.JSONObject;

import unnamed.ListeningTracker;
import unnamed.NetworkResponseCallback;
import okhttp3.Request;
import okhttp3.Response;
import app.draritra.vlive.utils.ViewUtils;

public class PlaylistFetchCallback extends NetworkResponseCallback {
    public final String playlistId;
    public final String targetSongId;
    public final ListeningTracker.ListeningEntry listeningEntry;
    public final boolean autoPlay;
    public final Context context;
    public PlaylistFetchCallback(Context context, String playlistId, String targetSongId, ListeningTracker.ListeningEntry listeningEntry, boolean autoPlay, Context mainContext) {
        super(context, true, false);
        this.playlistId = playlistId;
        this.targetSongId = targetSongId;
        this.listeningEntry = listeningEntry;
        this.autoPlay = autoPlay;
        this.context = mainContext;
    }

    @Override
    public void handleFailure(String result, Response requestInfo, Throwable throwable) {
        super.handleFailure(result, requestInfo, throwable);
        if (this.autoPlay)
            postToHandler(() -> ViewUtils.showToast(context, context.getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT));
    }

    @Override
    public void handleSuccess(String response, Response requestInfo, Request headers) {
        super.handleSuccess(response, requestInfo, headers);
        // Songs are parsed before "getVector" is read, so a missing object throws into the catch
        // below, and no playback starts.
        ArrayList<SongItem> temp = new ArrayList<>(MixerBoxUtils.parseSongs(response, null));
        try {
            JSONObject o = new JSONObject(response).getJSONObject("getVector");
            // Missing fields become empty strings; itemCount is kept as a string, not a number.
            String title = o.optString("name", "");
            String owner = o.optString("owner", "");
            String ownerName = o.optString("ownerName", "");
            String totalCount = o.optString("itemCount", "");
            String coverimg = o.optString("thumbnailHQ", "");
            boolean isAlbum = o.optBoolean("isAlbum", false);
            int startPosition = 0;
            PlaylistItem item = new PlaylistItem(playlistId, title, owner, ownerName, totalCount, "", coverimg, isAlbum);
            // start at the first occurrence of the target song, or -1 when none is given
            if (!targetSongId.equals("")) {
                // The loop runs backward, so the lowest matching index is the last one assigned.
                // For songs a, b, a and target a, it sets 2 and then 0. With no match, the index
                // stays 0.
                for (int i = temp.size()-1 ; i >= 0 ; i--)
                    if (targetSongId.equals(temp.get(i).ytId))
                        startPosition = i;
            } else
                startPosition = -1;
            // Playback starts from the posted runnable, not directly in this callback.
            postToHandler(new PlaylistPlayRunnable(this, item, startPosition, temp, isAlbum));
        } catch (Exception e) {
            e.printStackTrace();
            if (this.autoPlay)
                postToHandler(() -> ViewUtils.showToast(context, context.getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT));
        }
    }
}
