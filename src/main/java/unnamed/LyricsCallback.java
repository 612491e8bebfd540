package unnamed;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32k.R;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answer to ApiClient.createLyricsRequest: the "lyrics" text of the "getLyrics" object goes into
 * the window player's lyrics view; none shows "no results found".
 */
public class LyricsCallback extends NetworkResponseCallback {
    public final WindowMusicService service;

    public LyricsCallback(WindowMusicService service, Context context) {
        super(context, true, false);
        this.service = service;
    }

    @Override
    public void handleSuccess(String content, Response info, Request request) {
        super.handleSuccess(content, info, request);
        if (service.lyricsView == null) return;
        String lyrics = "";
        try {
            lyrics = new JSONObject(content).getJSONObject("getLyrics").optString("lyrics", "");
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        final String text = lyrics;
        postToHandler(() -> {
            if (text.isEmpty()) {
                service.lyricsView.setText(R.string.no_results_found);
            } else {
                service.lyricsView.setText(text);
            }
            service.lyricsView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void handleFailure(String body, Response info, Throwable tr) {
        super.handleFailure(body, info, tr);
        if (service.lyricsView == null) return;
        postToHandler(() -> {
            service.lyricsView.setText(R.string.no_results_found);
            service.lyricsView.setVisibility(View.VISIBLE);
        });
    }
}
