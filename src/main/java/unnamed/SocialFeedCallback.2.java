package unnamed;

import android.content.Context;

import java.util.ArrayList;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one page of comments for a SocialPostFragment.
 */
public class SocialFeedCallback extends NetworkResponseCallback {

    public final SocialPostFragment fragment;
    public final boolean finished;

    public SocialFeedCallback(SocialPostFragment fragment, Context context, boolean finished) {
        super(context, true, false);
        this.fragment = fragment;
        this.finished = finished;
    }

    @Override
    public void handleFailure(String responseString, RequestInfo requestInfo, Throwable error) {
        super.handleFailure(responseString, requestInfo, error);
        // A detached fragment gets no toast or refresh, since its views may be gone.
        if (!fragment.isAdded()) return;

        postToHandler(() -> {
            MixerBoxUtils.showToast(fragment.page, fragment.page.getString(R.string.try_again_later), 1);
            SocialPostFragment.refreshFeed(fragment, finished);
        });
    }

    @Override
    public void handleSuccess(String responseString, RequestInfo requestInfo, ResponseInfo responseInfo) {
        super.handleSuccess(responseString, requestInfo, responseInfo);
        if (!fragment.isAdded()) return;
        SocialPostFragment fragment = this.fragment;
        LoadMoreItem loadMoreItem = fragment.loadMore;
        // Load-more is taken out before appending and re-added only when a next page exists, so it
        // always stays last.
        if (loadMoreItem != null) fragment.items.remove(loadMoreItem);

        ArrayList<ContainerItem> items = fragment.items;
        // Comments parsed before a JSON error are still added. Only items of type
        // socialFeedComment are kept, each with replies shown.
        ArrayList<ContainerItem> buffer = new ArrayList<>();
        try {
            final JSONObject feed = new JSONObject(responseString).getJSONObject("socialFeed");
            fragment.nextPage = feed.optJSONObject("next");
            JSONArray postComments = feed.optJSONArray("items");

            if (postComments != null) {
                for (int i = 0; i < postComments.length(); i++) {
                    JSONObject comment = postComments.optJSONObject(i);
                    if (comment != null) {
                        if (comment.optString("type").equals("socialFeedComment")) {
                            SocialCommentItem newComment = new SocialCommentItem(fragment.page, comment, fragment.listView);
                            newComment.showReplies = true;
                            buffer.add(newComment);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        items.addAll(buffer);
        if (fragment.nextPage != null) {
            fragment.items.add(fragment.loadMore);
        }

        // The view refresh is posted to the handler.
        postToHandler(() -> SocialPostFragment.refreshFeed(fragment, finished));
    }
}
