package unnamed;

import android.content.Context;

import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answer to the lookup of the podcast an episode belongs to (action getPodcastByEpisode): opens
 * that podcast's page. An answer without a podcast id opens nothing.
 */
public class ShowLookupCallback extends NetworkResponseCallback {
    public final EpisodeItem owner;
    public final MainPage mainPage;

    public ShowLookupCallback(EpisodeItem owner, MainPage mainPage) {
        super(mainPage, true, false);
        this.owner = owner;
        this.mainPage = mainPage;
    }

    @Override
    public void handleSuccess(String response, Response requestInfo, Request responseInfo) {
        super.handleSuccess(response, requestInfo, responseInfo);
        try {
            JSONObject show = new JSONObject(response).getJSONObject("getPodcastByEpisode");
            String mbId = show.optString("mbId");
            if (mbId.isEmpty())
                return;
            owner.mbShowId = mbId;
            postToHandler(() -> mainPage.openPodcastPage(mbId, PodcastPageFragment.SourceType.MB_ID, -1, false, owner.redirectFrom));
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }
}
