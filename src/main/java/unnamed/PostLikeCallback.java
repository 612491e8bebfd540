package unnamed;

import android.content.Context;
import android.view.View;

import lanmevia.mb32k.R;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;

/**
 * Handles the response to a like request for one episode item: the mirror of LikeCallback.
 * The like is already shown; a failure takes it back.
 */
public class PostLikeCallback extends NetworkResponseCallback {
    public final EpisodeItem owner;
    public final View view;

    public PostLikeCallback(EpisodeItem owner, Context context, View view) {
        super(context, true, false);
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void handleFailure(String response, Response request, Throwable throwable) {
        super.handleFailure(response, request, throwable);
        final View likeView = this.view;
        // the like did not go through, so show the episode as not liked again
        this.postToHandler(() -> {
            owner.liked = false;
            likeView.setTag(false);
            --owner.likeCount;
            owner.viewHolder.likeIcon.setImageDrawable(owner.mainPage.getResources().getDrawable(R.drawable.ic_post_like));
            owner.viewHolder.likeCountView.setText("" + owner.likeCount);
        });
    }

    @Override
    public void handleSuccess(String url, Response request, Request response) {
        super.handleSuccess(url, request, response);
        this.owner.liked = true;
        (new Thread(this::syncLikeState)).start();
        this.view.setTag(this.owner.liked);
        BusEvent event = new BusEvent(4);
        event.guid = this.owner.guid;
        event.liked = this.owner.liked;
        EventBus.getDefault().post(event);
        this.postToHandler(() -> {
            owner.viewHolder.likeIcon.setImageDrawable(owner.mainPage.getResources().getDrawable(R.drawable.ic_post_liked));
            owner.viewHolder.likeCountView.setText("" + owner.likeCount);
            owner.trackEvent("likeEpisodeFeed");
        });
    }

    public void syncLikeState() {
        this.owner.mainPage.dbHelper.setPostLiked(this.owner.commentPostId, this.owner.liked);
    }
}
