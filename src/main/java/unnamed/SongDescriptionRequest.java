/*
 * After the base success handling, reads getMusicByYoutubeId.description and posts it to the
 * service's description view. A bracketed no-description placeholder is shown when the text is
 * missing, empty or unparseable.
 */
package unnamed;

import android.content.Context;

import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class SongDescriptionRequest extends NetworkResponseCallback {
    public final WindowMusicService service;

    public SongDescriptionRequest(WindowMusicService service, Context context) {
        super(context,true,false);
        this.service = service;
    }

    @Override
    public void handleSuccess(String response, Response requestInfo, Request responseInfo) {
        super.handleSuccess(response, requestInfo, responseInfo);
        final String noDescription = String.format("< %1$s >", service.getResources().getString(R.string.no_song_description));
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject songInfo = jsonObject.getJSONObject("getMusicByYoutubeId");
            String description = songInfo.optString("description", "");
            description = description.trim();

            // After trimming, an empty description or the literal text null gets the placeholder,
            // e.g. "  null " shows it.
            final String finalDescription = description.isEmpty() || description.equals("null") ? noDescription : description;
            // View.post runs the update on the view's UI thread.
            service.descriptionView.post(() -> {
                service.descriptionView.setText(finalDescription);
            });
        } catch (JSONException e) {
            service.descriptionView.post(() -> {
                service.descriptionView.setText(noDescription);
            });
            e.printStackTrace();
        }
    }
}
