package unnamed;

import android.content.Context;
import android.view.View;

import lanmevia.mb32k.R;

/**
 * Handles the response to an unlike request for one episode item.
 */
public class LikeCallback extends NetworkResponseCallback {
   public final EpisodeItem owner;
   public final View view;

   public LikeCallback(EpisodeItem owner, Context context, View view) {
      super(context, true, false);
      this.owner = owner;
      this.view = view;
   }

   @Override
   public void handleFailure(String url, RequestInfo request, Throwable error) {
      // A failure restores the liked state in the UI and adds one back to the like count.
      super.handleFailure(url, request, error);
      final View likeView = this.view;
      // the unlike did not go through, so show the episode as liked again
      this.postToHandler(() -> {
         owner.liked = true;
         likeView.setTag(true);
         ++owner.likeCount;
         owner.viewHolder.likeIcon.setImageDrawable(owner.mainPage.getResources().getDrawable(R.drawable.ic_post_liked));
         owner.viewHolder.likeCountText.setText("" + owner.likeCount);
      });
   }

   @Override
   public void handleSuccess(String url, RequestInfo request, ResponseInfo response) {
      super.handleSuccess(url, request, response);
      // liked is set false before the thread starts, so the database write, the view tag and the
      // bus event all see false.
      this.owner.liked = false;
      (new Thread(this::syncLikeState)).start();
      this.view.setTag(this.owner.liked);
      BusEvent event = new BusEvent(4);
      event.guid = this.owner.guid;
      event.liked = this.owner.liked;
      AppEventBus.getInstance().post(event);
      // The like count is shown unchanged. This callback only swaps the icon and logs the event.
      this.postToHandler(() -> {
         owner.viewHolder.likeIcon.setImageDrawable(owner.mainPage.getResources().getDrawable(R.drawable.ic_post_like));
         owner.viewHolder.likeCountText.setText("" + owner.likeCount);
         owner.trackEvent("unlikeEpisodeFeed");
      });
   }

   public void syncLikeState() {
      this.owner.mainPage.dbHelper.setPostLiked(this.owner.commentPostId, this.owner.liked);
   }
}
