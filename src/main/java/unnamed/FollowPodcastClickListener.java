/*
 * Toggles a podcast follow button between following and not following. The button's tag holds the
 * current state as a Boolean. Each click flips the tag, restyles the button and updates the page's
 * subscription manager. With an mbId it also calls the follow or unfollow endpoint and logs only
 * after the request succeeds; without one, the change stays local and is logged at once. Every
 * click ends by posting a color event on the default EventBus.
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

public class FollowPodcastClickListener implements View.OnClickListener {
    public final TextView button;
    public final MainPage page;
    public final String podcastId, title, imageUrl, author, mbId;


    /**
     * Only the button, page and podcast details are kept; the first argument is not stored.
     */
    public FollowPodcastClickListener(DraritraLauncher draritraLauncher, TextView button, MainPage page, String mbId, String podcastId, String title, String imageUrl, String author) {
        this.button = button;
        this.page = page;
        this.mbId = mbId;
        this.podcastId = podcastId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.author = author;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold a Boolean before the first click; a null tag makes this unboxing throw
        // NullPointerException.
        if ((Boolean) button.getTag()) {
            button.setTag(false);
            AppUtils.setMainPageText(page, R.string.follow, button);
            AppUtils.setMainPageTextColor(page, R.color.white, button);
            button.setBackground(page.getResources().getDrawable(R.drawable.cr_color_capsule_blue));
            // Removes by podcastId first, then also by mbId when one exists, so both kinds of
            // entry are cleared.
            page.subscriptionManager.removePodcast(podcastId);
            // mbId must be non-null; an empty one means the change is never sent to the server.
            if (!mbId.isEmpty()) {
                page.subscriptionManager.removePodcastByMbId(mbId);
                String api = ApiClient.unfollowPodcastUrl(mbId);
                // Logging waits for a successful response, so sendToServer true is recorded only
                // on success; a failed request logs nothing here.
                ApiClient.get(api, new NetworkResponseCallback(page, true, false) {
                    @Override
                    public void handleSuccess(String responseString, Response request, Request info) {
                        super.handleSuccess(responseString, request, info);
                        JSONObject extra = new JSONObject();
                        try {
                            extra.put("podcastId", podcastId);
                            extra.put("mbId", mbId);
                            extra.put("sendToServer", true);
                            extra.put("redirectFrom", "Draritra");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MixerBoxUtils.logEvent(page, "unfollowPodcast", extra);

                    }
                });

            } else {
                JSONObject extra = new JSONObject();
                try {
                    extra.put("podcastId", podcastId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MixerBoxUtils.logEvent(page, "unfollowPodcast", extra);
            }
        } else {
            button.setTag(true);
            AppUtils.setMainPageText(page, R.string.following, button);
            AppUtils.setMainPageTextColor(page, R.color.cr_blue, button);
            button.setBackground(page.getResources().getDrawable(R.drawable.cr_color_capsule_stroke_blue));
            // The follow is saved locally before the server call, so the button and local list
            // change even if the request later fails.
            page.subscriptionManager.addPodcast(podcastId, title, imageUrl, true, author, mbId);
            if (!mbId.isEmpty()) {
                String api = ApiClient.followPodcastUrl(mbId);
                ApiClient.get(api, new NetworkResponseCallback(page, true, false) {
                    @Override
                    public void handleSuccess(String responseString, Response request, Request info) {
                        super.handleSuccess(responseString, request, info);
                        JSONObject extra = new JSONObject();
                        try {
                            extra.put("podcastId", podcastId);
                            extra.put("mbId", mbId);
                            extra.put("sendToServer", true);
                            extra.put("redirectFrom", "Draritra");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MixerBoxUtils.logEvent(page, "followPodcast", extra);
                    }
                });

            } else {
                JSONObject extra = new JSONObject();
                try {
                    extra.put("podcastId", podcastId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MixerBoxUtils.logEvent(page, "followPodcast", extra);
            }
        }
        // Posted after either branch, whether or not a server call was made.
        AppUtils.postColorEvent(8, EventBus.getDefault());
    }
}
