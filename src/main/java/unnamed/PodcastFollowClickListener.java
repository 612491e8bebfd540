/*
 * Toggles the follow state of a podcast header. The follow button's tag holds the current state as
 * a Boolean and must be set before the first click. Each click flips the tag and the button look,
 * updates MainPage's subscription manager, and when an mbId exists sends a follow or unfollow
 * request whose success handler logs the analytics event; without an mbId the event carries only
 * podcastId and is logged at once. Both paths end by posting an EventBus event and refreshing
 * podcast views.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;

public class PodcastFollowClickListener implements View.OnClickListener {
    public final PodcastHeaderItem holder;

    public PodcastFollowClickListener(PodcastHeaderItem holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Unboxing the tag throws NullPointerException if it was never set; true means currently
        // followed, so this branch unfollows.
        if ((boolean) this.holder.holder.followButton.getTag()) {
            this.holder.holder.followButton.setTag(false);
            // Restores the filled-button look with the white follow label visible.
            AppUtils.setTextViewString(this.holder.context, R.string.follow, this.holder.holder.followText);
            AppUtils.setTextViewColor(this.holder.context, R.color.white, this.holder.holder.followText);
            this.holder.holder.followText.setVisibility(View.VISIBLE);
            AppUtils.setViewBackgroundDrawable(this.holder.context, R.drawable.bg_rounded_blue_button, this.holder.holder.followButton);
            ((MainPage) this.holder.context).subscriptionManager.removePodcast(this.holder.podcastId);
            // The holder's context must be a MainPage; the local list changes before any network
            // call, and mbId must be non-null since isEmpty is called on it.
            if (!this.holder.mbId.isEmpty()) {
                ((MainPage) this.holder.context).subscriptionManager.removePodcastByMbId(this.holder.mbId);
                String url = ApiClient.unfollowPodcastUrl(this.holder.mbId);
                // Analytics are logged only once the request succeeds, after the base
                // handleSuccess runs; the button and local list have already changed by then.
                ApiClient.get(url, new NetworkResponseCallback(this.holder.context, true, false) {
                    @Override
                    public void handleSuccess(String json, Response ra, Request ma) {
                        super.handleSuccess(json, ra, ma);
                        JSONObject event = new JSONObject();

                        try {
                            event.put("podcastId", PodcastFollowClickListener.this.holder.podcastId);
                            event.put("mbId", PodcastFollowClickListener.this.holder.mbId);
                            event.put("podcastName", PodcastFollowClickListener.this.holder.podcastTitle);
                            event.put("sendToServer", true);
                            event.put("redirectFrom", PodcastFollowClickListener.this.holder.redirectFrom);
                            event.put("autoFollow", PodcastFollowClickListener.this.holder.selected);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        MixerBoxUtils.logEvent(PodcastFollowClickListener.this.holder.context, "unfollowPodcast", event);
                    }
                });
            } else {
                JSONObject event = new JSONObject();

                try {
                    event.put("podcastId", this.holder.podcastId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MixerBoxUtils.logEvent(this.holder.context, "unfollowPodcast", event);
            }
        } else {
            this.holder.holder.followButton.setTag(true);
            AppUtils.setTextViewString(this.holder.context, R.string.following, this.holder.holder.followText);
            AppUtils.setTextViewColor(this.holder.context, R.color.blue, this.holder.holder.followText);
            // The following label is set but hidden, leaving the outlined button as the visible
            // cue.
            this.holder.holder.followText.setVisibility(View.GONE);
            AppUtils.setViewBackgroundDrawable(this.holder.context, R.drawable.bg_rounded_blue_outline_button, this.holder.holder.followButton);
            boolean isPodcast = this.holder.podcastId.startsWith("http");
            ((MainPage) this.holder.context).subscriptionManager.addPodcast(this.holder.podcastId, this.holder.podcastTitle, this.holder.imageUrl, isPodcast, this.holder.publisher, this.holder.mbId);
            if (!this.holder.mbId.isEmpty()) {
                // Unlike unfollow, no separate by-mbId call is made; addPodcast already received
                // mbId.
                ApiClient.get(ApiClient.followPodcastUrl(this.holder.mbId), new NetworkResponseCallback(this.holder.context, true, false) {
                    @Override
                    public void handleSuccess(String json, Response ra, Request ma) {
                        super.handleSuccess(json, ra, ma);
                        JSONObject event = new JSONObject();

                        try {
                            event.put("podcastId", PodcastFollowClickListener.this.holder.podcastId);
                            event.put("mbId", PodcastFollowClickListener.this.holder.mbId);
                            event.put("podcastName", PodcastFollowClickListener.this.holder.podcastTitle);
                            event.put("sendToServer", true);
                            event.put("redirectFrom", PodcastFollowClickListener.this.holder.redirectFrom);
                            event.put("autoFollow", PodcastFollowClickListener.this.holder.selected);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        MixerBoxUtils.logEvent(PodcastFollowClickListener.this.holder.context, "followPodcast", event);
                        // Recording the playlist action is queued through postToHandler rather
                        // than run directly inside the success callback.
                        this.postToHandler(() -> {
                            MixerBoxUtils.recordPlaylistAction(PodcastFollowClickListener.this.holder.context, AppConstants.PlaylistAction.SAVE_PODCAST_SHOW);
                        });
                    }
                });
            } else {
                JSONObject event = new JSONObject();

                try {
                    event.put("podcastId", this.holder.podcastId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MixerBoxUtils.logEvent(this.holder.context, "followPodcast", event);
            }
        }

        // Runs on every click in either branch, whether or not a request was sent.
        AppUtils.postColorEvent(8, EventBus.getDefault());
        ((MainPage) this.holder.context).refreshPodcastViews();
    }
}
