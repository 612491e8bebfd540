/*
 * Network callback that, on success, parses songs from the response body and reads playlist
 * metadata from its getVector object. It builds a PlaylistItem from that metadata and posts a
 * playSongs call on the player service with the songs and the item.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class PlaylistLoader extends NetworkResponseCallback {
    public final String sourceId;
    public final MixerBoxMusicPlayerService service;

    public PlaylistLoader(MixerBoxMusicPlayerService service, Context context, String id) {
        super(context, true, false);
        this.service = service;
        this.sourceId = id;
    }

    @Override
    public void handleSuccess(String str, Response request, final Request response) {
        // The parent handling runs first, before any parsing here.
        super.handleSuccess(str, request, response);
        // Songs are parsed outside the try, so only the metadata step below is guarded.
        final ArrayList songs = new ArrayList<>(MixerBoxUtils.parseSongs(str, null));
        try {
            // A missing getVector object, or a body that is not JSON, throws JSONException; it is
            // printed, and nothing is played.
            JSONObject playlistJson = new JSONObject(str).getJSONObject("getVector");
            // Absent keys fall back to empty strings, and isAlbum falls back to false, so partial
            // metadata still builds an item.
            String playlistName = playlistJson.optString("name", "");
            String ownerId = playlistJson.optString("owner", "");
            String ownerName = playlistJson.optString("ownerName", "");
            String itemCount = playlistJson.optString("itemCount", "");
            String thumbnailUrl = playlistJson.optString("thumbnailHQ", "");
            boolean optBoolean = playlistJson.optBoolean("isAlbum", false);
            final PlaylistItem playlistItem = new PlaylistItem(sourceId, playlistName, ownerId, ownerName, itemCount, "", thumbnailUrl, optBoolean);
            // playSongs runs through postToHandler rather than directly in this callback,
            // capturing the final songs list and item.
            postToHandler(() -> PlaylistLoader.this.service.playSongs(songs, playlistItem, 0, 1, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
