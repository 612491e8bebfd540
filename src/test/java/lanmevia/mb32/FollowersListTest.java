package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32k.R;
import unnamed.ArtistFollowHelper;
import unnamed.DjPageFragment;
import unnamed.ListeningTracker;
import unnamed.PodcastPageFragment;
import unnamed.VectorFragment;

/**
 * A podcast page's follower count, a user's page's follower count (the page a feed author's picture
 * opens) and a playlist page's subscriber count open the list of the accounts that follow the
 * podcast or the user, or subscribe to the playlist.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowersListTest extends SocialTestSupport {

    @Test
    public void theFollowerCountListsTheAccountsFollowingThePodcast() throws Exception {
        User listener = signUp("night.owl@example.com");
        call("subscribePodcast?id=pc03&accessToken=" + listener.token, null);

        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.openPodcastPage("pc03", PodcastPageFragment.SourceType.MB_ID, -1, false, "test");
        PodcastPageFragment podcast = (PodcastPageFragment) page.getCurrentFragment();
        waitFor(() -> podcast.viewPager.getAdapter() != null);
        podcast.followerView.performClick();

        VectorFragment followers = (VectorFragment) page.getCurrentFragment();
        waitFor(() -> !followers.items.isEmpty());
        assertEquals(listener.name, ((ArtistFollowHelper) followers.items.get(0)).getUserName());
    }

    @Test
    public void aFeedAuthorsPictureOpensTheirPageWhoseFollowerCountListsTheirFollowers() throws Exception {
        User author = signUp("jack@example.org");
        User fan = signUp("kate@example.org");
        call("followUser?id=" + author.id + "&accessToken=" + fan.token, null);
        social(author, "shareMusic", new org.json.JSONObject("{\"music\":{\"t\":\"yt\",\"f\":\"0tmKXPDZpAe\"},\"message\":\"sky\"}"));
        MainPage page = SocialPostTest.openFeed();
        unnamed.FeedTabFragment feed = (unnamed.FeedTabFragment) page.getCurrentFragment();
        unnamed.SocialWallFragment wall = SocialPostTest.popular(page);

        SocialPostTest.rowWithText(wall, R.id.message, "sky").findViewById(R.id.user_thumbnail).performClick();
        DjPageFragment authorPage = (DjPageFragment) page.getCurrentFragment();
        waitFor(() -> author.name.equals(authorPage.userName) && authorPage.followerCount == 1);
        authorPage.followerLayout.performClick();

        VectorFragment followers = (VectorFragment) page.getCurrentFragment();
        waitFor(() -> !followers.items.isEmpty());
        assertEquals(fan.name, ((ArtistFollowHelper) followers.items.get(0)).getUserName());

        // Back shows the author's page as it was.
        page.getOnBackPressedDispatcher().onBackPressed();
        assertSame(authorPage, page.getCurrentFragment());
        assertEquals("1", authorPage.followerCountText.getText().toString());
        page.getOnBackPressedDispatcher().onBackPressed();
        assertSame(feed, page.getCurrentFragment());
        assertSame(wall, feed.fragmentCache.get(1));
    }

    @Test
    public void aRowOfAUsersFollowingListOpensThePageOfTheUserFollowed() throws Exception {
        User author = signUp("jack@example.org");
        User fan = signUp("kate@example.org");
        call("followUser?id=" + author.id + "&accessToken=" + fan.token, null);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();

        page.openUserProfile(fan.id);
        DjPageFragment fanPage = (DjPageFragment) page.getCurrentFragment();
        waitFor(() -> fanPage.followingCount == 1);
        fanPage.followingLayout.performClick();
        unnamed.PodcastFeedFragment following = (unnamed.PodcastFeedFragment) page.getCurrentFragment();
        // Below the list's header row.
        waitFor(() -> following.listView.getChildCount() > 1);
        following.listView.performItemClick(following.listView.getChildAt(1), 1, 1);

        DjPageFragment authorPage = (DjPageFragment) page.getCurrentFragment();
        waitFor(() -> author.name.equals(authorPage.userName));
    }

    @Test
    public void theSubscriberCountListsTheAccountsSubscribedToThePlaylist() throws Exception {
        User listener = signUp("early.bird@example.com");
        call("subscribePlaylist?id=p001&accessToken=" + listener.token, null);

        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        SongFragment playlist = page.openPlaylist("p001", false, new PlaylistItem("p001", "Chill Evening Drive", "u_editor",
                "Tunevale Picks", "6", "5120", "", false), ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        waitFor(() -> !playlist.songs.isEmpty());
        playlist.subInfoText.performClick();

        VectorFragment subscribers = (VectorFragment) page.getCurrentFragment();
        waitFor(() -> !subscribers.items.isEmpty());
        assertEquals(listener.name, ((ArtistFollowHelper) subscribers.items.get(0)).getUserName());
    }
}
