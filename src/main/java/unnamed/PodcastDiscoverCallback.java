/*
 * Parses the podcast discover page response and fills the pager adapter's item list. Each entry of
 * the items array is turned into container items. Analytics events record whether any
 * recommend_podcasts entry was present. The progress bar is hidden through the handler after
 * failure and after success, including when parsing throws.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class PodcastDiscoverCallback extends NetworkResponseCallback {
    public final PodcastRecommendFragment.PodcastPagerAdapter holder;

    public PodcastDiscoverCallback(PodcastRecommendFragment.PodcastPagerAdapter holder, Context context) {
        super(context, true, false);
        this.holder = holder;
    }

    @Override
    public void handleFailure(String responseString, Response request, Throwable error) {
        super.handleFailure(responseString, request, error);
        postToHandler(() -> holder.progressBar.setVisibility(View.GONE));
    }

    @Override
    public void handleSuccess(String responseString, Response request, Request info) {
        super.handleSuccess(responseString, request, info);
        try {
            // A missing key or items array throws, which the catch below absorbs, leaving the
            // current items in place.
            JSONObject jsonObject = new JSONObject(responseString).getJSONObject("podcast/getPodcastDiscoverPage");
            MixerBoxUtils.logEvent(holder.activity, "getPodcastDiscoverData", null);

            JSONArray itemsArray = jsonObject.getJSONArray("items");
            ArrayList<ContainerItem> containerItems = new ArrayList<>();

            boolean hasRecommendation = false;

            for (int i = 0; i < itemsArray.length(); i++) {
                JSONObject itemObject = itemsArray.getJSONObject(i);
                String type = itemObject.optString("type", "");

                // optString defaults to an empty string, so entries without a type skip this
                // check.
                if (!type.isEmpty() && type.equals("recommend_podcasts")) {
                    MixerBoxUtils.logEvent(holder.activity, "getPodcastRecommendationData", null);
                    hasRecommendation = true;
                }

                // Passes the index and the count of entries after it; for 5 entries the third gets
                // 2 and 2.
                MixerBoxUtils.addContainerItems(containerItems, itemObject, holder.activity, i, itemsArray.length() - i - 1);
            }

            // Logged once per response, only when no entry matched.
            if (!hasRecommendation) {
                MixerBoxUtils.logEvent(holder.activity, "noPodcastRecommendationData", null);
            }

            // The list is replaced only after every item has parsed, so a failure partway through
            // keeps the old items.
            // They are replaced on the main thread, which reads them.
            postToHandler(() -> {
            holder.items.clear();
            holder.items.addAll(containerItems);
            holder.myAdapter.replaceItems(holder.items); });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the catch, so the bar hides whether parsing succeeded or not.
        postToHandler(() -> holder.progressBar.setVisibility(View.GONE));
    }
}
