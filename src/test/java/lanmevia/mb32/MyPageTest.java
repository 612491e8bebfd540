package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.MyPageFragment;
import unnamed.PlaylistFeedFragment;

/**
 * My page: its posts tab shows the signed-in user's own posts.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest extends SocialTestSupport {

    @Test
    public void myPagePostsTabShowsMyOwnPosts() throws Exception {
        User me = signInApp("mia@example.org");
        User other = signUp("ned@example.org");
        String mine = social(me, "shareMusic", new JSONObject("{\"music\":{\"t\":\"yt\",\"f\":\"rhTuvqCdmPG\"},\"message\":\"mine\"}")).getString("postId");
        social(other, "shareMusic", new JSONObject("{\"music\":{\"t\":\"yt\",\"f\":\"0tmKXPDZpAe\"},\"message\":\"not mine\"}"));
        MainPage page = Robolectric.buildActivity(MainPage.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPage.class)).setup().get();

        page.openMyProfile();
        MyPageFragment myPage = (MyPageFragment) page.getCurrentFragment();
        myPage.viewPager.setCurrentItem(MyPageFragment.MyPageTab.MY_PAGE_SOCIAL.ordinal());
        PlaylistFeedFragment[] posts = new PlaylistFeedFragment[1];
        waitFor(() -> {
            for (androidx.fragment.app.Fragment child : myPage.getChildFragmentManager().getFragments()) {
                if (child instanceof PlaylistFeedFragment) {
                    posts[0] = (PlaylistFeedFragment) child;
                }
            }
            return posts[0] != null && !SocialFeedTest.postIds(posts[0]).isEmpty();
        });

        assertEquals(me.id, posts[0].userId);
        assertEquals(List.of(mine), SocialFeedTest.postIds(posts[0]));
    }
}
