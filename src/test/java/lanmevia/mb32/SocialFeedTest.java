package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lanmevia.mb32k.R;
import unnamed.ContainerItem;
import unnamed.EpisodeFeedItem;
import unnamed.FeedTabFragment;
import unnamed.SocialFeedItem;
import unnamed.SocialFeedPlaylistItem;
import unnamed.SocialWallFragment;

/**
 * The feed tab of the main page: following (the user's own posts and those of the users followed)
 * and popular (everyone's posts); a shared playlist and a shared episode with their rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialFeedTest extends SocialTestSupport {

    static List<String> postIds(SocialWallFragment wall) {
        List<String> ids = new ArrayList<>();
        for (ContainerItem item : wall.items) {
            if (item instanceof SocialFeedItem) {
                ids.add(((SocialFeedItem) item).getPostId());
            }
        }
        return ids;
    }

    @Test
    public void followingShowsOwnPostsAndPopularShowsEveryones() throws Exception {
        User me = signInApp("ada@example.org");
        User other = signUp("bob@example.org");
        String mine = social(me, "shareMusic", new JSONObject("{\"music\":{\"t\":\"yt\",\"f\":\"rhTuvqCdmPG\"},\"message\":\"mine\"}")).getString("postId");
        String theirs = social(other, "shareMusic", new JSONObject("{\"music\":{\"t\":\"yt\",\"f\":\"0tmKXPDZpAe\"},\"message\":\"theirs\"}")).getString("postId");

        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainPage.class).putExtra("tab", 2);
        MainPage page = Robolectric.buildActivity(MainPage.class, launch).setup().get();
        FeedTabFragment tabs = (FeedTabFragment) page.getCurrentFragment();
        waitFor(() -> tabs.fragmentCache.size() == 2 && !postIds((SocialWallFragment) tabs.fragmentCache.get(1)).isEmpty()
                && !postIds((SocialWallFragment) tabs.fragmentCache.get(0)).isEmpty());

        assertEquals(List.of(mine), postIds((SocialWallFragment) tabs.fragmentCache.get(0)));
        assertTrue(postIds((SocialWallFragment) tabs.fragmentCache.get(1)).containsAll(List.of(mine, theirs)));
    }

    @Test
    public void playlistAndEpisodePostsShowWithTheirRows() throws Exception {
        signInApp("cleo@example.org");
        User other = signUp("dino@example.org");
        social(other, "sharePlaylist&playlistId=p001", new JSONObject().put("message", "road trip"));
        social(other, "sharePodcastEpisode", new JSONObject("{\"episode\":{\"podcastId\":\"pc01\",\"guid\":\"guid-ep0102\"},\"message\":\"spooky\"}"));
        SocialWallFragment wall = SocialPostTest.popular(SocialPostTest.openFeed());
        waitFor(() -> postIds(wall).size() == 2);

        SocialFeedPlaylistItem playlist = (SocialFeedPlaylistItem) wall.items.stream().filter(item -> item instanceof SocialFeedPlaylistItem).findFirst().get();
        EpisodeFeedItem episode = (EpisodeFeedItem) wall.items.stream().filter(item -> item instanceof EpisodeFeedItem).findFirst().get();
        assertEquals("Chill Evening Drive", playlist.playlist.name);
        assertEquals("Lighthouse Keeper", episode.episode2.getString("title"));
        assertTrue(SocialPostTest.rowWithText(wall, R.id.message, "road trip") != null && SocialPostTest.rowWithText(wall, R.id.message, "spooky") != null);
    }
}
