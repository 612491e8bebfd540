/*
 * Fetches the user's YouTube playlists one page at a time. Each successful page opens a shared
 * wait dialog if none is open and appends an id/title/cover map per playlist to one list that is
 * passed to the next request. It also pushes the running list to PlaylistListUpdater. When no next
 * page token comes back, or parsing fails, PlaylistDialogRunnable is queued on the UI thread to
 * close the wait dialog and show the picker or a failure dialog. A failed request closes the wait
 * dialog and shows a failure dialog straight away.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Collects the user's own playlists page by page, then shows the picker.
 */
public class PlaylistFetchCallback extends NetworkResponseCallback {
    /**
     * context holds pageContext, which must be a MainPage; the first context only goes to the
     * superclass.
     */
    public final Context context;
    public final List playlists;
    public final String accessToken;

    public PlaylistFetchCallback(Context context, Context pageContext, List playlists, String accessToken) {
        super(context, true, false);
        this.context = pageContext;
        this.playlists = playlists;
        this.accessToken = accessToken;
    }

    @Override
    public void handleFailure(String response, Response requestInfo, Throwable e) {
        super.handleFailure(response, requestInfo, e);
        Context pageContext = this.context;
        ((MainPage) context).runOnUiThread(() -> {
            if (YouTubeImporter.progressDialog != null) {
                YouTubeImporter.progressDialog.dismiss();
                YouTubeImporter.progressDialog = null;
            }
            try {
                // With no response object the generic failure text is used. Otherwise the channel
                // text is shown and the response body goes along as detail for logging.
                if (requestInfo == null) {
                    YouTubeImporter.showImportFailedDialog((Activity) pageContext, pageContext.getResources().getString(R.string.import_failed_1), true, "GetOwnPlaylistFailed");
                } else {
                    YouTubeImporter.showImportFailedDialog((Activity) pageContext, pageContext.getResources().getString(R.string.import_failed_channel), true, "GetOwnPlaylistFailed", response);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    @Override
    public void handleSuccess(String response, Response requestInfo, Request headerInfo) {
        super.handleSuccess(response, requestInfo, headerInfo);
        ((MainPage) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once a wait dialog exists, later pages keep it. While the activity is finishing
                // the field stays null.
                if (YouTubeImporter.progressDialog == null) {
                    Context pageContext = context;
                    String message = pageContext.getResources().getString(R.string.wait_import_1);
                    AlertDialog.Builder builder = new AlertDialog.Builder(pageContext)
                            .setTitle("")
                            .setMessage(message);
                    AlertDialog dialog;
                    if (((Activity) pageContext).isFinishing()) {
                        dialog = null;
                    } else {
                        dialog = builder.create();
                        if (!((Activity) pageContext).isFinishing()) {
                            dialog.show();
                        }
                    }
                    YouTubeImporter.progressDialog = dialog;
                }
            }
        });
        Context pageContext = this.context;
        List playlists = this.playlists;
        String nextPage;
        try {
            JSONObject jsonResponse = new JSONObject(response);
            JSONArray itemsArray = jsonResponse.getJSONArray("items");
            int totalResults = 0;
            // totalResults stays 0 when pageInfo or its totalResults is missing or null. The value
            // only goes to PlaylistListUpdater.
            if (!jsonResponse.isNull("pageInfo") && !jsonResponse.getJSONObject("pageInfo").isNull("totalResults")) {
                totalResults = jsonResponse.getJSONObject("pageInfo").getInt("totalResults");
            }
            for (int i = 0; i < itemsArray.length(); i++) {
                String playlistId = itemsArray.getJSONObject(i).getString("id");
                String playlistTitle = itemsArray.getJSONObject(i).getJSONObject("snippet").getString("title");
                String img = null;
                // A playlist without a medium thumbnail still gets an entry, with a null cover.
                try {
                    img = itemsArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                } catch (JSONException ignored) {
                }
                Map<String, String> map = new HashMap<>();
                map.put("id", playlistId);
                map.put("title", playlistTitle);
                map.put("cover", img);
                playlists.add(map);
            }
            ((MainPage) pageContext).runOnUiThread(new PlaylistListUpdater(pageContext, playlists, totalResults));
            if (!Boolean.valueOf(jsonResponse.isNull("nextPageToken"))) {
                nextPage = jsonResponse.getString("nextPageToken");
            } else {
                nextPage = null;
            }
        } catch (Exception e) {
            // Logging with isStart false also clears importRunning. Entries added before the
            // failure stay in the list, and the picker is still shown with them.
            YouTubeImporter.sendResult(pageContext, false, "GetUserPlaylistFailed", e.getMessage());
            nextPage = null;
        }
        // A next token starts another fetch with this same list, so entries accumulate across
        // pages. The picker goes through runOnUiThread from the same thread as the wait-dialog
        // block, so the dialog exists before it is dismissed.
        if (nextPage != null) {
            YouTubeImporter.fetchOwnPlaylists(this.context, this.accessToken, this.playlists, nextPage);
        } else {
            ((Activity) this.context).runOnUiThread(new PlaylistDialogRunnable(this));
        }
    }
}
