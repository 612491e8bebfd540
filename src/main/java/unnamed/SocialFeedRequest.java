/*
 * Handles the server's reply to a reaction change on a social feed item. On success it stores the
 * count and current mode from the response's socialFeed object as the owner's committed values,
 * while on failure it leaves them unchanged. Either way the owner's count and button are redrawn
 * from the committed values. The outcome is then reported through reportReaction with the cache
 * key when fromCache is set, or through reportUndoReaction otherwise.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class SocialFeedRequest extends NetworkResponseCallback {
    public final SocialFeedItem owner;
    public final boolean fromCache;
    public final String cacheKey;

    public SocialFeedRequest(SocialFeedItem socialFeedItem, Context context, boolean fromCache, String cacheKey) {
        super(context, true, false);
        this.owner = socialFeedItem;
        this.fromCache = fromCache;
        this.cacheKey = cacheKey;
    }

    @Override
    public void handleFailure(String response, Response info, Throwable t) {
        super.handleFailure(response, info, t);
        // On failure the committed values are redrawn directly, without going through
        // postToHandler.
        owner.updateReactionCount(this.owner.reactionCount.committed.longValue());
        owner.updateReactionButton(this.owner.reactionMode.committed);
        if (this.fromCache) {
            SocialFeedItem.reportReaction(this.owner, this.cacheKey, false);
        } else {
            SocialFeedItem.reportUndoReaction(this.owner, false);
        }
    }

    @Override
    public void handleSuccess(String response, Response info, Request responseInfo) {
        super.handleSuccess(response, info, responseInfo);
        try {
            // A body that is not JSON or has no socialFeed object throws here, and the committed
            // values keep their old contents.
            JSONObject jsonObject = new JSONObject(response).getJSONObject("socialFeed");
            this.owner.reactionCount.committed = this.owner.sumReactions(jsonObject.optJSONObject("updatedCount"));
            // optString yields an empty string when "current" is absent, so the mode becomes ""
            // rather than staying as before.
            this.owner.reactionMode.committed = jsonObject.optString("current");

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Being in finally, the redraw and the success report run even after a JSONException,
            // and the posted lambda reads the committed values when it runs.
            postToHandler(() -> {
                owner.updateReactionCount(owner.reactionCount.committed.longValue());
                owner.updateReactionButton(owner.reactionMode.committed);
            });
            if (fromCache) {
                SocialFeedItem.reportReaction(owner, cacheKey, true);
            }
            else {
                SocialFeedItem.reportUndoReaction(owner, true);
            }
        }
    }
}
