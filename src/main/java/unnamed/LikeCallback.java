/*
 * Handles the result of removing a like, in one of two modes chosen by the constructor. With a
 * LikeClickListener, success needs nothing beyond the base class, and failure posts a
 * LikeIncrementTask that adds the like back to the shared counter. With an EpisodeItem, success
 * marks the episode unliked, saves that state to the database on a new thread, posts a bus event
 * with the guid and updates the icon.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import lanmevia.mb32k.R;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;

/**
 * Handles the response to an unlike request for one episode item.
 * Built with a LikeClickListener instead, it only acts on failure; owner and view stay null.
 */
// Restores the like when the unlike request fails.
public class LikeCallback extends NetworkResponseCallback {
    /**
     * Exactly one of clickListener and owner is non-null; both handlers branch on clickListener.
     */
    public final LikeClickListener clickListener;
    public final EpisodeItem owner;
    public final View view;

    public LikeCallback(LikeClickListener clickListener, Context context) {
        super(context, true, false);
        this.clickListener = clickListener;
        this.owner = null;
        this.view = null;
    }

    public LikeCallback(EpisodeItem owner, Context context, View view) {
        super(context, true, false);
        this.clickListener = null;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void handleFailure(String response, Response request, Throwable throwable) {
        super.handleFailure(response, request, throwable);
        if (clickListener != null) {
            postToHandler(new LikeIncrementTask(this));
            return;
        }
        final View likeView = this.view;
        // the unlike did not go through, so show the episode as liked again
        this.postToHandler(() -> {
            owner.liked = true;
            likeView.setTag(true);
            // Adds one back to the episode's count shown next to the restored liked icon.
            ++owner.likeCount;
            owner.viewHolder.likeIcon.setImageDrawable(owner.mainPage.getResources().getDrawable(R.drawable.ic_post_liked));
            owner.viewHolder.likeCountView.setText("" + owner.likeCount);
        });
    }

    @Override
    public void handleSuccess(String url, Response request, Request response) {
        super.handleSuccess(url, request, response);
        if (clickListener != null) return;
        this.owner.liked = false;
        (new Thread(this::syncLikeState)).start();
        // The database write runs on its own thread, while the tag and the bus event both carry
        // false right away.
        this.view.setTag(this.owner.liked);
        BusEvent event = new BusEvent(4);
        event.guid = this.owner.guid;
        event.liked = this.owner.liked;
        EventBus.getDefault().post(event);
        this.postToHandler(() -> {
            owner.viewHolder.likeIcon.setImageDrawable(owner.mainPage.getResources().getDrawable(R.drawable.ic_post_like));
            owner.viewHolder.likeCountView.setText("" + owner.likeCount);
            owner.trackEvent("unlikeEpisodeFeed");
        });
    }

    public void syncLikeState() {
        this.owner.mainPage.dbHelper.setPostLiked(this.owner.commentPostId, this.owner.liked);
    }
}
