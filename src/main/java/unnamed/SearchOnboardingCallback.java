/*
 * Network callback for the onboarding search. On success it posts showResults, which fills the
 * activity's songs from searchVideo.items and swaps the search prompt for the results list. On
 * failure it runs the base handling and then shows a try-again toast.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.onboarding.SearchOnboardingActivity;
import lanmevia.mb32.search.SearchEditText;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import app.draritra.vlive.utils.ViewUtils;

public class SearchOnboardingCallback extends NetworkResponseCallback {
	public final SearchOnboardingActivity activity;
	public final SearchEditText.SearchActionListener editTextHolder;

	public SearchOnboardingCallback(SearchEditText.SearchActionListener editText, Context context,
	                                SearchOnboardingActivity activity) {
		super(context, true, false);
		editTextHolder = editText;
		this.activity = activity;
	}

	@Override
	public void handleFailure(String response, Response requestInfo, Throwable throwable) {
		super.handleFailure(response, requestInfo, throwable);
		ViewUtils.showToast(editTextHolder.searchEditText.context, editTextHolder.searchEditText.context.getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT);
	}

	@Override
	public void handleSuccess(String response, Response requestInfo, Request responseInfo) {
		// Only the posted showResults runs on success; the base handleSuccess is not called.
		postToHandler(() -> showResults(response));
	}

	public void showResults(String response) {
		// The progress bar is hidden before parsing, so it disappears even if parsing fails.
		if (activity.progressBar.getVisibility() == View.VISIBLE)
			activity.progressBar.setVisibility(View.GONE);
		activity.songs = new ArrayList<>();
		MixerBoxUtils.logEvent(activity, "ShowSearchResultInOnBoarding", null);

		JSONArray results;
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject searchVideo = jsonObject.getJSONObject("searchVideo");
			results = searchVideo.getJSONArray("items");

			for (int i = 0; i < results.length(); i++) {
				JSONObject item = results.getJSONObject(i);
				// Only items typed "music" become SongItems. A JSON error stops parsing but keeps
				// the songs already added, and the list is still shown.
				if (!item.isNull("type") && item.getString("type").equals("music")) {
					SongItem songItem = new SongItem(item);
					activity.songs.add(songItem);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		activity.searchTextLayout.setVisibility(View.GONE);
		activity.recyclerView.setVisibility(View.VISIBLE);
		activity.onHidden();

		// The adapter gets its own list copied from activity.songs and then redraws all rows.
		activity.resultsAdapter.songs = new ArrayList<>();
		activity.resultsAdapter.songs.addAll(activity.songs);
		activity.resultsAdapter.notifyDataSetChanged();
	}
}
