package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ArtistFollowHelper;
import unnamed.PodcastPageFragment;
import unnamed.VectorFragment;

/**
 * A podcast page's follower count opens the list of the accounts that follow the podcast.
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastFollowersTest extends SocialTestSupport {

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
}
