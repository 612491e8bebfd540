package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answer to syncing the shown episode (action syncEpisodes with its id/guid): takes the current
 * comment and like counts of the episode from the server and shows them.
 */
public class EpisodeSyncCallback extends NetworkResponseCallback {
    public final EpisodeCommentsFragment fragment;

    public EpisodeSyncCallback(EpisodeCommentsFragment fragment, MainPage mainPage) {
        super(mainPage, true, false);
        this.fragment = fragment;
    }

    @Override
    public void handleSuccess(String body, Response info, Request request) {
        super.handleSuccess(body, info, request);
        EpisodeItem item = fragment.item;
        if (item == null) {
            return;
        }
        try {
            JSONArray episodes = new JSONObject(body).getJSONObject("syncEpisodes").optJSONArray("items");
            for (int i = 0; episodes != null && i < episodes.length(); i++) {
                JSONObject episode = episodes.optJSONObject(i);
                if (episode != null && item.guid.equals(episode.optString("guid"))) {
                    item.commentCount = episode.optInt("commentCount", item.commentCount);
                    item.likeCount = episode.optInt("likeCount", item.likeCount);
                    postToHandler(() -> {
                        if (fragment.adapter != null) {
                            fragment.adapter.replaceItems(fragment.items);
                        }
                    });
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
