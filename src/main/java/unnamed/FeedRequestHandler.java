/*
 * Handles the reply to a social feed request for a SocialFeedFragment. On success it parses the
 * body as JSON and rebuilds the fragment's pinnedFeeds from socialFeed.items, building each entry
 * with FeedFactory and flagging it with showPin. It then posts the stored callback through
 * postToHandler, but only runs it if the fragment is still added. On failure it runs the base
 * handling and then posts the callback without that check.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class FeedRequestHandler extends NetworkResponseCallback {
    public final SocialFeedFragment fragment;
    public final Runnable callback;

    public FeedRequestHandler(SocialFeedFragment f, Context context, Runnable callback) {
        super(context, true, false);
        this.fragment = f;
        this.callback = callback;
    }

    @Override
    public void handleFailure(String errorResponse, Response requestInfo, Throwable throwable) {
        super.handleFailure(errorResponse, requestInfo, throwable);
        this.postToHandler(() -> this.callback.run());
    }

    @Override
    public void handleSuccess(String response, Response requestInfo, Request responseInfo) {
        super.handleSuccess(response, requestInfo, responseInfo);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            ErrorReporter.getInstance().report(e);
        }

        SocialFeedFragment f = this.fragment;

        // The list is cleared before the JSON is checked. A body that fails to parse, or has no
        // socialFeed.items, therefore leaves pinnedFeeds empty rather than stale.
        f.pinnedFeeds.clear();
        if (jsonObject != null) {
            JSONObject socialFeed = jsonObject.optJSONObject("socialFeed");

            if (socialFeed != null) {
                JSONArray items = socialFeed.optJSONArray("items");

                if (items != null && items.length() != 0)
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    SocialFeedItem feed = FeedFactory.createFeedItem(f.activity, item);
                    // Items that FeedFactory turns into null are skipped, so pinnedFeeds can hold
                    // fewer entries than items.length().
                    if (feed != null) {
                        feed.showPin = true;
                        f.pinnedFeeds.add(feed);
                    }
                }
            }
        }

        Runnable callback = this.callback;
        this.postToHandler(() -> {
            if (!f.isAdded()) return;
            callback.run();
        });
    }
}
