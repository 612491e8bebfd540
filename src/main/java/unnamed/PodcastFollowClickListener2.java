/*
 * Toggles a podcast's follow state when its follow button is tapped. The button's tag holds the
 * current state as a Boolean; each click flips it, restyles the text, icon and background, and
 * updates MainPage's subscription manager. With a non-empty mbId, a follow or unfollow request is
 * sent and its success logs an analytics event; without one, the event is logged at once with only
 * the id. A color event and a refresh of podcast views follow in both directions.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;

public class PodcastFollowClickListener2 implements View.OnClickListener {

  public final PodcastPageFragment podcast;
  public final TextView followText;
  /**
   * Cast to MainPage in onClick, so it must be that activity.
   */
  public final Context context;
  public final ImageView followIcon;

  public PodcastFollowClickListener2(PodcastPageFragment podcast, TextView followText, Context context, ImageView followIcon) {
    this.podcast = podcast;
    this.followText = followText;
    this.context = context;
    this.followIcon = followIcon;
  }

  @Override public void onClick(View view) {
    // The tag must already hold a Boolean; a null tag fails when unboxed.
    if ((boolean) podcast.followButton.getTag()) {
      //click to unfollow
      podcast.followButton.setTag(false);
      AppUtils.setTextViewString(context, R.string.follow, followText);
      AppUtils.setTextViewColor(context, R.color.white, followText);
      followIcon.setVisibility(View.VISIBLE);
      AppUtils.setViewBackgroundDrawable(context, R.drawable.bg_rounded_blue_button, podcast.followButton);

      // Removal from the subscription manager happens only when an mbId exists.
      if (!podcast.mbId.isEmpty()) {
        ((MainPage) context).subscriptionManager.removePodcastByMbId(podcast.mbId);

        String unfollowRequest = ApiClient.unfollowPodcastUrl(podcast.mbId);
        ApiClient.get(unfollowRequest, new NetworkResponseCallback(context, true, false) {
          @Override public void handleSuccess(String response, Response request, Request responseInfo) {
            // The base callback's handling runs first, then the analytics event is built.
            super.handleSuccess(response, request, responseInfo);

            JSONObject properties = new JSONObject();
            try {
              properties.put("podcastId", podcast.mbId);
              properties.put("mbId", podcast.mbId);
              properties.put("podcastName", podcast.title);
              properties.put("sendToServer", true);
              properties.put("redirectFrom", podcast.redirectFrom);
              // autoFollow is reported from the fragment's compactMode flag.
              properties.put("autoFollow", podcast.compactMode);
            } catch (Exception ex) {
              ex.printStackTrace();
            }
            MixerBoxUtils.logEvent(context, "unfollowPodcast", properties);
          }
        });
      } else {
        JSONObject properties = new JSONObject();
        try {
          properties.put("podcastId", podcast.mbId);
        } catch (Exception ex) {
          ex.printStackTrace();
        }

        MixerBoxUtils.logEvent(context, "unfollowPodcast", properties);
      }
    } else {
      //click to follow
      podcast.followButton.setTag(true);
      AppUtils.setTextViewString(context, R.string.following, followText);
      AppUtils.setTextViewColor(context, R.color.blue, followText);
      followIcon.setVisibility(View.GONE);
      AppUtils.setViewBackgroundDrawable(context, R.drawable.bg_rounded_blue_outline_button, podcast.followButton);

      ((MainPage) context).subscriptionManager.addPodcast(podcast.mbId, podcast.title, podcast.imageUrl, true, podcast.publisher, podcast.mbId);

      if (!podcast.mbId.isEmpty()) {
        String followRequest = ApiClient.followPodcastUrl(podcast.mbId);
        ApiClient.get(followRequest, new NetworkResponseCallback(context, true, false) {
          @Override public void handleSuccess(String response, Response request, Request responseInfo) {
            super.handleSuccess(response, request, responseInfo);
            JSONObject properties = new JSONObject();
            try {
              properties.put("podcastId", podcast.mbId);
              properties.put("mbId", podcast.mbId);
              properties.put("podcastName", podcast.title);
              properties.put("sendToServer", true);
              properties.put("redirectFrom", podcast.redirectFrom);
              properties.put("autoFollow", podcast.compactMode);
            } catch (Exception ex) {
              ex.printStackTrace();
            }
            MixerBoxUtils.logEvent(context, "followPodcast", properties);
            // After logging, a PodcastFollowedTask is posted through the callback's handler.
            postToHandler(new PodcastFollowedTask(context));
          }
        });
      } else {
        JSONObject properties = new JSONObject();
        try {
          properties.put("podcastId", podcast.mbId);
        } catch (Exception ex) {
          ex.printStackTrace();
        }

        MixerBoxUtils.logEvent(context, "followPodcast", properties);
      }
    }

    // Runs right after the click for both directions, without waiting for the request.
    AppUtils.postColorEvent(8, EventBus.getDefault());
    ((MainPage) context).refreshPodcastViews();
  }

}
