/*
 * Network callback that parses a playlist response's items into SongItems and asks the MainPage to
 * play them, passing a listening entry along.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;

import org.json.JSONArray;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class PlaylistResponseHandler
        extends NetworkResponseCallback {

    public final ListeningTracker.ListeningEntry callback;
    public final MainPage page;

    public PlaylistResponseHandler(MainPage page, Context context, ListeningTracker.ListeningEntry callback) {
        super(context, true, false);
        this.page = page;
        this.callback = callback;
    }

    @Override
    public void handleSuccess(String response, Response requestInfo, Request responseInfo) {
        super.handleSuccess(response, requestInfo, responseInfo);
        try {
            JSONArray items = new JSONObject(response)
                    .getJSONObject("playlist")
                    .getJSONArray("items");
            ArrayList<SongItem> itemArrayList = new ArrayList<>();
            // Items are added in reverse order
            for (int i = items.length(); --i >= 0; ) {
                // The counter runs from length − 1 down to 0, so items A, B, C become C, B, A.
                itemArrayList.add(new SongItem(items.getJSONObject(i)));
            }
            // Playback starts at index 0 with a null first argument; any parse failure is printed
            // and nothing plays.
            postToHandler(() -> page.playSongs(null, 0, itemArrayList, true, callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
