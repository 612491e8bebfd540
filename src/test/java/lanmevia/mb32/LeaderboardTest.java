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

    /** Taps the view of that id on the leaderboard row at index, bound as the list shows it. */
    static void tapOnRow(unnamed.FeedAdapter adapter, androidx.recyclerview.widget.RecyclerView list, int index, int view) {
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(index));
        adapter.bindViewHolder(row, index);
        row.itemView.findViewById(view).performClick();
    }

    @Test
    public void anOwnPlaylistEnteredFromMyRankingIsListedFirstOnNewAndMarkedSubmitted() throws Exception {
        User me = signInApp("ivy@example.org");
        call("mChangePlaylist?action=create&name=Road%20Songs&accessToken=" + me.token, null);
        MainPage page = SettingsTest.startPage();
        assertTrue(new UriHandler(page).handleUrl("https://www.musicapp.example/page/leaderboard"));
        LeaderboardFragment leaderboard = (LeaderboardFragment) page.getCurrentFragment();
        LeaderboardFragment.LeaderboardPagerAdapter pages = leaderboard.pagerAdapter;
        waitFor(() -> !pages.personalData.isEmpty() && !pages.newData.isEmpty());
        assertEquals("Canciones de Verano", pages.newData.get(0).getString("name"));

        tapOnRow(pages.personalAdapter, pages.personalList, 0, lanmevia.mb32k.R.id.iv_vote_btn);
        waitFor(() -> page.getString(lanmevia.mb32k.R.string.leaderboard_submitted).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        page.onBackPressed();
        assertTrue(new UriHandler(page).handleUrl("https://www.musicapp.example/page/leaderboard"));
        LeaderboardFragment again = (LeaderboardFragment) page.getCurrentFragment();
        waitFor(() -> again != leaderboard && !again.pagerAdapter.newData.isEmpty() && !again.pagerAdapter.personalData.isEmpty());
        assertEquals("Road Songs", again.pagerAdapter.newData.get(0).getString("name"));
        assertTrue(again.pagerAdapter.personalData.get(0).getBoolean("isSubmitted"));
    }

    @Test
    public void aVoteForAPopularPlaylistRanksItFirstAndASecondVoteIsNotCounted() throws Exception {
        signInApp("ivy@example.org");
        MainPage page = SettingsTest.startPage();
        assertTrue(new UriHandler(page).handleUrl("https://www.musicapp.example/page/leaderboard"));
        LeaderboardFragment leaderboard = (LeaderboardFragment) page.getCurrentFragment();
        LeaderboardFragment.LeaderboardPagerAdapter pages = leaderboard.pagerAdapter;
        waitFor(() -> pages.hotData.size() > 2);
        String second = pages.hotData.get(1).getString("name");

        for (int vote = 0; vote < 2; vote++) {
            tapOnRow(pages.hotAdapter, pages.hotList, 1, lanmevia.mb32k.R.id.iv_vote_btn);
            ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> page.getString(lanmevia.mb32k.R.string.vote_done).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        page.onBackPressed();
        assertTrue(new UriHandler(page).handleUrl("https://www.musicapp.example/page/leaderboard"));
        LeaderboardFragment again = (LeaderboardFragment) page.getCurrentFragment();
        waitFor(() -> again != leaderboard && again.pagerAdapter.hotData.size() > 2);
        assertEquals(second, again.pagerAdapter.hotData.get(0).getString("name"));
        // another account's vote counts beside the user's one
        assertEquals(2, call("votePlaylist?uuid=other&accessToken=" + signUp("joe@example.org").token + "&playlistId="
                + again.pagerAdapter.hotData.get(0).getString("id"), null).getJSONObject("votePlaylist").getInt("votes"));
    }
}
