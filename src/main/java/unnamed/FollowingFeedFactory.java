/*
 * Builds the followed-podcasts carousel from MainPage's subscription manager and can refresh such
 * a carousel in place. createFeed wraps the followed list in JSON with a title and the
 * followingPodcasts flag. updateFollowingPodcastCarousel uses that flag to find the row to
 * refresh, then copies in the data of a newly built feed.
 */
package unnamed;

import android.content.Context;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONObject;
import java.util.ArrayList;
import android.app.Activity;

public class FollowingFeedFactory {
    public static FollowingFeedFactory instance;

    public static FollowingFeedFactory getInstance() {
        // The factory is created on the first call and reused after that.
        if (instance == null) instance = new FollowingFeedFactory();
        return instance;
    }

    public CarouselItem createFeed(Context context) {
        // Any other kind of context yields null, and so does a JSON failure further down.
        if (!(context instanceof MainPage)) return null;
        MainPage mainPage = (MainPage) context;
        JSONArray items = mainPage.subscriptionManager.getFollowedPodcasts();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("items", items);
            jsonObject.put("followingPodcasts", true);
            jsonObject.put("title", mainPage.getResources().getString(R.string.podcast_tab_follow_shows_title));
            // The more button, which calls the local API setSubscribedPodcast, is added only when
            // there are more than ten items: 11 follows get the button and 10 do not.
            if (items.length() > 10) {
                JSONObject more = new JSONObject();
                more.put("type", "button");
                more.put("action", "local_api");
                JSONObject apiInfo = new JSONObject();
                apiInfo.put("funcName", "setSubscribedPodcast");
                more.put("apiInfo", apiInfo);
                JSONObject moreItem = new JSONObject();
                moreItem.put("text", mainPage.getResources().getString(R.string.more));
                moreItem.put("link", more);
                jsonObject.put("more", moreItem);
            }
            CarouselItem item = new CarouselItem(mainPage, jsonObject);
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds the first followed-podcasts carousel in items from the current follows (the data
     * of createFeed). Nothing changes when there is no such carousel.
     */
    public void updateFollowingPodcastCarousel(Activity activity, ArrayList<ContainerItem> items) {
        for (ContainerItem item : items) {
            if (item instanceof CarouselItem && ((CarouselItem) item).followingPodcasts) {
                CarouselItem fresh = createFeed(activity);
                // When the rebuild fails the carousel keeps its old data, and only the first
                // matching carousel is ever touched.
                if (fresh != null) {
                    ((CarouselItem) item).data = fresh.data;
                }
                return;
            }
        }
    }
}
