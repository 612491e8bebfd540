/*
 * Toggles whether a podcast row is followed, using the Boolean tag on its unfollow button as the
 * current state. A click flips the tag and the button's text, color and background at once, then
 * updates the MainPage subscription manager. If the podcast has an mbId, it sends a follow or
 * unfollow request and logs the event only after that request succeeds. Without an mbId, the event
 * is logged at once with just the podcast id. Both paths end by posting color event 8 and
 * refreshing the page's podcast views. The owner's context must be a MainPage.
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

public class FollowClickListener2 implements View.OnClickListener
{
    public final SubscribedPodcastItem owner;
    public FollowClickListener2(SubscribedPodcastItem owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        // The tag must already hold a Boolean, where true means followed. A null tag throws when
        // it is unboxed.
        if ((Boolean) owner.viewHolder.unfollowButton.getTag())
        {
            //currently followed. wants to unfollow
            owner.viewHolder.unfollowButton.setTag(false);
            AppUtils.setTextViewString(owner.context, R.string.follow, owner.viewHolder.unfollowButton);
            AppUtils.setTextViewColor(owner.context, R.color.white, owner.viewHolder.unfollowButton);
            owner.viewHolder.unfollowButton.setBackground(owner.context.getResources().getDrawable(R.drawable.bg_rounded_blue_button));
            ((MainPage)owner.context).subscriptionManager.removePodcast(owner.showId);
            // Only podcasts with an mbId are synced to the server, and they are also removed from
            // the subscription manager by that id.
            if (!owner.mbId.isEmpty())
            {
                ((MainPage) owner.context).subscriptionManager.removePodcastByMbId(owner.mbId);
                ApiClient.get(ApiClient.unfollowPodcastUrl(owner.mbId), new NetworkResponseCallback(owner.context, true, false) {
                    @Override
                    public void handleSuccess(String responseString, Response requestInfo, Request responseInfo)
                    {
                        // The base handler runs before the log. The log records where the unfollow
                        // came from and that the server was told.
                        super.handleSuccess(responseString, requestInfo, responseInfo);
                        JSONObject data = new JSONObject();
                        try {
                            data.put("podcastId", owner.showId);
                            data.put("mbId", owner.mbId);
                            data.put("sendToServer", true);
                            data.put("redirectFrom", owner.from);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        MixerBoxUtils.logEvent(owner.context, "unfollowPodcast", data);
                    }
                });
            }
            else
            {
                // Local-only podcasts log at once, with the podcast id only.
                JSONObject data = new JSONObject();
                try {
                    data.put("podcastId", owner.showId);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                MixerBoxUtils.logEvent(owner.context, "unfollowPodcast", data);
            }
        }
        else
        {
            //wants to follow
            owner.viewHolder.unfollowButton.setTag(true);
            AppUtils.setTextViewString(owner.context, R.string.following, owner.viewHolder.unfollowButton);
            AppUtils.setTextViewColor(owner.context, R.color.gray, owner.viewHolder.unfollowButton);
            owner.viewHolder.unfollowButton.setBackground(owner.context.getResources().getDrawable(R.drawable.bg_rounded_20dp_gray_outline));
            ((MainPage)owner.context).subscriptionManager.addPodcast(owner.showId, owner.title, owner.imageUrl, owner.isFromMb, owner.publisher, owner.mbId);
            if (!owner.mbId.isEmpty())
            {
                ApiClient.get(ApiClient.followPodcastUrl(owner.mbId), new NetworkResponseCallback(owner.context, true, false) {
                    @Override
                    public void handleSuccess(String responseString, Response requestInfo, Request responseInfo)
                    {
                        // Logs only after the server accepts the follow, with the same fields as
                        // the unfollow log.
                        super.handleSuccess(responseString, requestInfo, responseInfo);
                        JSONObject data = new JSONObject();
                        try {
                            data.put("podcastId", owner.showId);
                            data.put("mbId", owner.mbId);
                            data.put("sendToServer", true);
                            data.put("redirectFrom", owner.from);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        MixerBoxUtils.logEvent(owner.context, "followPodcast", data);
                    }
                });
            }
            else
            {
                JSONObject data = new JSONObject();
                try {
                    data.put("podcastId", owner.showId);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                MixerBoxUtils.logEvent(owner.context, "followPodcast", data);
            }
        }
        // Runs after either branch, so other podcast views show the new state.
        AppUtils.postColorEvent(8, EventBus.getDefault());

        ((MainPage)owner.context).refreshPodcastViews();
    }
}
