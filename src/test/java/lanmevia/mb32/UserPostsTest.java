package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DjPageFragment;
import unnamed.PlaylistFeedFragment;

/**
 * Another user's page: its posts tab lists that user's posts.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPostsTest extends SocialTestSupport {

    @Test
    public void aUsersPostsTabListsTheirPostsOnly() throws Exception {
        User author = signUp("ivy@example.org");
        User other = signUp("max@example.org");
        String theirs = social(author, "shareMusic", new JSONObject("{\"music\":{\"t\":\"yt\",\"f\":\"rhTuvqCdmPG\"},\"message\":\"hers\"}")).getString("postId");
        social(other, "shareMusic", new JSONObject("{\"music\":{\"t\":\"yt\",\"f\":\"0tmKXPDZpAe\"},\"message\":\"his\"}"));
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();

        page.openUserProfile(author.id);
        DjPageFragment userPage = (DjPageFragment) page.getCurrentFragment();
        userPage.viewPager.setCurrentItem(DjPageFragment.DjPageTab.DJ_PAGE_SOCIAL.ordinal());
        PlaylistFeedFragment posts = userPage.adapter.socialFragment;
        waitFor(() -> posts.isAdded() && !SocialFeedTest.postIds(posts).isEmpty());

        assertEquals(author.id, posts.userId);
        assertEquals(List.of(theirs), SocialFeedTest.postIds(posts));
    }
}
