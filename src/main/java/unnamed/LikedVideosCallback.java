package unnamed;

import android.content.Context;

import lanmevia.mb32k.R;

import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answer of the YouTube channels lookup for the signed-in account: its liked videos form a
 * playlist (contentDetails.relatedPlaylists.likes), which is then imported like any other.
 */
public class LikedVideosCallback extends NetworkResponseCallback {
    public final Context context;
    public final String accessToken;
    public final ImportTarget target;

    public LikedVideosCallback(Context context, Context pageContext, String accessToken, ImportTarget target) {
        super(context, true, false);
        this.context = pageContext;
        this.accessToken = accessToken;
        this.target = target;
    }

    @Override
    public void handleFailure(String response, Response requestInfo, Throwable e) {
        super.handleFailure(response, requestInfo, e);
        postToHandler(new ImportFailedAction(target));
    }

    @Override
    public void handleSuccess(String response, Response requestInfo, Request headerInfo) {
        super.handleSuccess(response, requestInfo, headerInfo);
        String likesId = "";
        try {
            likesId = new JSONObject(response).getJSONArray("items").getJSONObject(0)
                    .getJSONObject("contentDetails").getJSONObject("relatedPlaylists").optString("likes");
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        if (likesId.isEmpty()) {
            postToHandler(new ImportFailedAction(target));
            return;
        }
        String likesPlaylistId = likesId;
        postToHandler(() -> YouTubeImporter.importPlaylist(context, likesPlaylistId,
                context.getResources().getString(R.string.liked_videos), accessToken, target));
    }
}
