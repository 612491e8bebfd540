package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CarouselItem;
import unnamed.LeaderboardFragment;
import unnamed.UriHandler;

/**
 * The playlist leaderboard, opened by its link: the top carousel of the most subscribed
 * playlists, the champion in the middle; the Popular and New pages' rankings and the user's own playlists on My ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest extends SocialTestSupport {

    @Test
    public void theLeaderboardLinkOpensTheTopPlaylistsWithTheChampionSecond() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();

        assertTrue(new UriHandler(page).handleUrl("https://www.musicapp.example/page/leaderboard/new"));
        LeaderboardFragment leaderboard = (LeaderboardFragment) page.getCurrentFragment();
        assertEquals(LeaderboardFragment.LeaderboardPage.LEADERBOARD_PAGE_NEW, leaderboard.currentPage);

        waitFor(() -> leaderboard.items.size() == 1
                && ((CarouselItem) leaderboard.items.get(0)).toJson().optJSONArray("items").length() > 3);
        JSONArray top = ((CarouselItem) leaderboard.items.get(0)).toJson().getJSONArray("items");
        assertEquals("Indie Pop Rising", top.getJSONObject(0).getString("title"));
        assertEquals(1, top.getJSONObject(0).getInt("ranking"));
        assertEquals("Late Night Synthwave", top.getJSONObject(1).getString("title"));
        assertEquals(0, top.getJSONObject(1).getInt("ranking"));
    }

    @Test
    public void thePopularAndNewPagesRankThePlaylistsByPlaysAndNewestFirstAndMyPageListsTheUsersOwn() throws Exception {
        User me = signInApp("ivy@example.org");
        call("mChangePlaylist?action=create&name=Road%20Songs&accessToken=" + me.token, null);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        assertTrue(new UriHandler(page).handleUrl("https://www.musicapp.example/page/leaderboard"));
        LeaderboardFragment leaderboard = (LeaderboardFragment) page.getCurrentFragment();

        waitFor(() -> !leaderboard.pagerAdapter.hotData.isEmpty() && !leaderboard.pagerAdapter.newData.isEmpty());
        assertEquals("Chill Evening Drive", leaderboard.pagerAdapter.hotData.get(0).getString("name"));
        assertEquals("1", leaderboard.pagerAdapter.hotData.get(0).getString("ranking"));
        assertEquals("Canciones de Verano", leaderboard.pagerAdapter.newData.get(0).getString("name"));
        assertEquals(leaderboard.pagerAdapter.newData.size(), leaderboard.pagerAdapter.newAdapter.getItemCount());
        waitFor(() -> !leaderboard.pagerAdapter.personalData.isEmpty());
        assertEquals("Road Songs", leaderboard.pagerAdapter.personalData.get(0).getString("name"));
        assertTrue(leaderboard.pagerAdapter.personalData.get(0).getBoolean("isOnMyBeat"));
    }
}
