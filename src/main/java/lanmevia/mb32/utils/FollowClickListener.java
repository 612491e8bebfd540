/*
 * Click handler for a podcast follow button. The button's Boolean tag holds the state, where true
 * means followed. For a followed sponsored podcast, a click opens a web dialog and logs the click
 * instead of unfollowing. Otherwise the click flips the tag, restyles the button, and updates
 * MainPage's subscription manager. It then either calls the server, with UnfollowCallback or
 * FollowCallback logging on success, or, when mbId is empty, logs the event right away with only
 * podcastId. Each click ends by posting a color event and refreshing MainPage's podcast views, so
 * context must be a MainPage.
 */
package lanmevia.mb32.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.DialogUtils;
import org.greenrobot.eventbus.EventBus;

public class FollowClickListener implements View.OnClickListener {
    public final TextView followButton;
    public final boolean sponsored;
    public final Context context;
    public final String title;
    public final String mbId;
    public final String podcastName;
    public final String redirectFrom;
    public final String podcastId;
    public final String description;
    public final String coverUrl;

    public FollowClickListener(TextView followButton, boolean sponsored, Context context,
                               String title, String mbId, String podcastName, String redirectFrom,
                               String channelId, String description, String coverUrl) {
        this.followButton = followButton;
        this.sponsored = sponsored;
        this.context = context;
        this.title = title;
        this.mbId = mbId;
        this.podcastName = podcastName;
        this.redirectFrom = redirectFrom;
        // The channelId argument is stored as podcastId, and that is the id sent in every logged
        // event.
        this.podcastId = channelId;
        this.description = description;
        this.coverUrl = coverUrl;
    }
    @Override
    public void onClick(View v) {
        // The tag must already hold a Boolean; a null tag throws when it is unboxed here.
        if ((Boolean) followButton.getTag()) {
            if (sponsored) {
                Dialog d = DialogUtils.createWebDialog(context, null, title, null,
                        context.getResources().getString(R.string.close_page), true, true,
                        false, mbId, podcastName, redirectFrom);
                // Showing a dialog on a finishing activity can throw a window token error, so it
                // is skipped then.
                if(!((Activity) context).isFinishing())
                    d.show();
                JSONObject o = new JSONObject();
                try {
                    o.put("podcastId", podcastId);
                    o.put("mbId", mbId);
                    o.put("podcastName", podcastName);
                    o.put("sendToServer", true);
                    o.put("redirectFrom", redirectFrom);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MixerBoxUtils.logEvent(context, "clickSponsorPodcast", o);
            } else {
                // The tag and button are updated before the server reply, so the UI shows "follow"
                // even if the request later fails.
                followButton.setTag(false);
                AppUtils.setTextViewString(context, R.string.follow, followButton);
                AppUtils.setTextViewColor(context, R.color.white, followButton);
                followButton.setBackground(context.getResources().getDrawable(R.drawable.bg_rounded_blue_button));
                ((MainPage) context).subscriptionManager.removePodcast(podcastId);
                // An empty mbId means no server call: the event is logged at once without mbId,
                // redirectFrom or sendToServer.
                if (!mbId.isEmpty()) {
                    ((MainPage) context).subscriptionManager.removePodcastByMbId(mbId);
                    ApiClient.get(ApiClient.unfollowPodcastUrl(mbId), new UnfollowCallback(this, context));
                } else {
                    JSONObject o = new JSONObject();
                    try {
                        o.put("podcastId", podcastId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MixerBoxUtils.logEvent(context, "unfollowPodcast", o);
                }
            }
        } else {
            followButton.setTag(true);
            AppUtils.setTextViewString(context, R.string.following, followButton);
            AppUtils.setTextViewColor(context, R.color.gray, followButton);
            followButton.setBackground(context.getResources().getDrawable(R.drawable.bg_rounded_20dp_gray_outline));
            ((MainPage) context).subscriptionManager.addPodcast(podcastId, podcastName, description, true, coverUrl, mbId);
            if (!mbId.isEmpty())
                ApiClient.get(ApiClient.followPodcastUrl(mbId), new FollowCallback(this, context));
            else {
                JSONObject o = new JSONObject();
                try {
                    o.put("podcastId", podcastId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MixerBoxUtils.logEvent(context, "followPodcast", o);
            }
        }
        AppUtils.postColorEvent(8, EventBus.getDefault());
        ((MainPage) context).refreshPodcastViews();
    }
}
