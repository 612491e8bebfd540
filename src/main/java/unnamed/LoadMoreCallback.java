/*
 * Turns the reply to a podcast episode request into list rows for the fragment. On success, if the
 * fragment is still attached, a posted task parses the body and appends rows to fragment.episodes:
 * header rows, one row per episode and an optional "more episodes" row. It then passes the list to
 * the adapter. Both success and failure hide the progress bar in a separate posted task.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class LoadMoreCallback extends NetworkResponseCallback {
    public final MainPage mainPage;
    public final PodcastFragment fragment;

    public LoadMoreCallback(PodcastFragment fragment, Context context, MainPage mainPage) {
        super(context, true, false);
        this.fragment = fragment;
        this.mainPage = mainPage;
    }

    @Override
    public void handleFailure(String bodyStr, Response request, Throwable t) {
        super.handleFailure(bodyStr, request, t);

        postToHandler(() -> {
            if (fragment.progressBar != null) {
                fragment.progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void handleSuccess(String bodyStr, Response request, Request response) {
        super.handleSuccess(bodyStr, request, response);
        // If the fragment is detached, nothing is parsed and the progress bar stays as it is.
        if (!fragment.isAdded()) {
            return;
        }

        // The rows are added on the main thread, which reads them.
        postToHandler(() -> { try {
            JSONObject resultObj = new JSONObject(bodyStr);
            JSONObject responseObj = resultObj.getJSONObject("response");

            // Rows are appended to what fragment.episodes already holds, so the header is first
            // only when the list starts empty.
            fragment.episodes.add(new PodcastHeaderItem(mainPage, fragment.title, fragment.author,
                                  fragment.imageUrl, fragment.description, fragment.podcastId));
            // and the episode list's header, whose "play all" plays the episodes of the list.
            fragment.episodes.add(new EpisodeListHeaderItem(mainPage, fragment.episodes, mainPage.getString(R.string.episodes)));

            fragment.nextUrl = responseObj.optString("next_url", "");
            JSONArray items = responseObj.optJSONArray("items");

            // Without an items array the adapter is not refreshed, even though both header rows
            // were appended.
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject d = items.getJSONObject(i);
                    // Each item is tagged with the podcast's publisher and show id before
                    // EpisodeItem.fromJson reads it.
                    d.put("publisher", fragment.author);
                    d.put("show_id", fragment.podcastId);
                    fragment.episodes.add(EpisodeItem.fromJson(mainPage, d));
                }

                // Null, empty or the text "null" all mean there is no further page, so no "more
                // episodes" row is added.
                if (fragment.nextUrl != null && !fragment.nextUrl.isEmpty() && !fragment.nextUrl.equals("null")) {
                    try {
                        JSONObject l = new JSONObject();
                        l.put("title", "more episodes");
                        MoreEpisodesItem e = new MoreEpisodesItem(mainPage, l, false);
                        e.loading = false;
                        fragment.episodes.add(e);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                postToHandler(() -> {
                    fragment.listAdapter.replaceItems(fragment.episodes);
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } });

        postToHandler(() -> {
            if (fragment.progressBar != null) {
                fragment.progressBar.setVisibility(View.GONE);
            }
        });
    }
}
