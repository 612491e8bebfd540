/*
 * Toggles a posted comment's like when its button is tapped and updates the row before the request
 * answers. The liked flag comes from the button's tag, and the count from the counter array shared
 * with bindCommentActions and the failure callbacks, which undo the change if the request fails.
 */
package unnamed;

import android.view.View;

import org.json.JSONObject;

public class LikeClickListener implements View.OnClickListener {
    public final FeedAdapter adapter;
    public final int[] counter;
    public final FeedAdapter.SocialCommentHolder holder;
    public final String commentId;
    public final JSONObject comment;

    public LikeClickListener(FeedAdapter adapter, int[] counter, FeedAdapter.SocialCommentHolder holder, String commentID, JSONObject comment) {
        this.adapter = adapter;
        this.counter = counter;
        this.holder = holder;
        this.commentId = commentID;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        // A tap while liked decrements the counter and sends the unlike request, which
        // LikeCallback undoes on failure. A tap while not liked increments it, and UnlikeCallback
        // undoes that on failure.
        boolean isLike = (boolean) v.getTag();

        if (isLike) {
            counter[0]--;
            FeedAdapter.updateLikeUi(adapter, false, holder, counter[0]);

            ApiClient.get(ApiClient.getUnlikeCommentUrl(adapter.context, commentId), new LikeCallback(this, adapter.context));

            FeedAdapter.sendLikeEvent(adapter, comment, false);
        }
        else {
            counter[0]++;
            FeedAdapter.updateLikeUi(adapter, true, holder, counter[0]);
            ApiClient.get(ApiClient.getLikeCommentUrl(adapter.context, commentId), new UnlikeCallback(this, adapter.context));

            FeedAdapter.sendLikeEvent(adapter, comment, true);
        }
    }
}
