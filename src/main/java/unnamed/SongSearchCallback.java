/*
 * Handles the response of a lyrics search. On success it takes the first hit whose type is song
 * and fetches that URL through ApiClient with a LyricsRequestHandler. With no such hit, or on
 * failure, it shows the no-results text. UI work is posted through postToHandler, and each posted
 * step first checks that the search field still holds the same query.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class SongSearchCallback extends NetworkResponseCallback {
    public final WindowMusicService service;
    public final String query;

    public SongSearchCallback(WindowMusicService service, Context context, String query) {
        super(context, true, false);
        this.service = service;
        this.query = query;
    }

    @Override
    public void handleFailure(String content, Response requestInfo, Throwable err) {
        super.handleFailure(content, requestInfo, err);
        // Posted so the views are changed on the handler's thread.
        postToHandler(() -> {
            // A response for a query the user has since changed is ignored, so it cannot overwrite
            // newer results.
            if (query.equals(service.lyricsSearchField.getText().toString())) {
                if (service.lyricsView != null) {
                    service.updateLyricsSearchVisibility();
                    service.lyricsView.setText(R.string.no_results_found);
                    service.lyricsView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void handleSuccess(String content, Response requestInfo, Request responseInfo) {
        super.handleSuccess(content, requestInfo, responseInfo);
        // Without a lyrics view nothing is parsed and nothing is posted.
        if (service.lyricsView == null)
            return;
        String url = null;
        String title = "";
        try {
            JSONObject jObj = new JSONObject(content);
            // Expects response.hits, with each hit having a type and a result holding url and
            // full_title. For example, hits [artist, song with url U and title T] gives url U and
            // title T.
            JSONArray results = jObj.getJSONObject("response").getJSONArray("hits");
            for (int i = 0; i < results.length(); i++) {
                if (results.getJSONObject(i).getString("type").equals("song")) {
                    url = results.getJSONObject(i).getJSONObject("result").getString("url");
                    title = results.getJSONObject(i).getJSONObject("result").getString("full_title");
                    break;
                }
            }
        } catch (JSONException e) {
            // If parsing fails after url was set but before full_title, url stays set and the
            // title stays "".
            ErrorReporter.getInstance().report(e);
        }
        final String finalUrl = url;
        final String finalTitle = title;
        postToHandler(() -> {
            if (!query.equals(service.lyricsSearchField.getText().toString()))
                return;
            // isEmpty covers both no song hit (null) and an empty url.
            if (TextUtils.isEmpty(finalUrl)) {
                WindowMusicService.updateLyricsSearchVisibility(service);
                service.lyricsView.setText(R.string.no_results_found);
                service.lyricsView.setVisibility(View.VISIBLE);
            } else
                ApiClient.get(finalUrl, new LyricsRequestHandler(this, service, finalTitle));

        });
    }
}
