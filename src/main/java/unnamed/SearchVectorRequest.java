package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.onboarding.SearchOnboardingActivity;
import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class SearchVectorRequest extends NetworkResponseCallback {

    public final SearchOnboardingActivity activity;

    public SearchVectorRequest(SearchOnboardingActivity activity, Context context) {
        super(context, true, false);
        this.activity = activity;
    }

    @Override
    public void handleSuccess(String responseBody, Response httpRequest, Request originalRequest) {
        // Parsing runs on the callback thread, and only the adapter refresh is posted.
        super.handleSuccess(responseBody, httpRequest, originalRequest);
        try {
            JSONObject results = new JSONObject(responseBody);
            JSONObject vectorObj = results.getJSONObject("getVector");
            JSONArray items = vectorObj.getJSONArray("items");
            activity.playlists = MixerBoxUtils.parsePlaylistItems(items);
            postToHandler(this::refreshPlaylist);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshPlaylist() {
        ArrayList<PlaylistItem> playlists = activity.playlists;
        // The adapter gets a fresh list, so it no longer shares its list with activity.playlists.
        activity.resultsAdapter.playlists = new ArrayList<>();
        activity.resultsAdapter.playlists.addAll(playlists);
        activity.resultsAdapter.notifyDataSetChanged();
        // The progress bar is hidden once results arrive.
        if (activity.progressBar.getVisibility() == View.VISIBLE) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
