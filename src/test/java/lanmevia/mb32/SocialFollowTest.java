package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lanmevia.mb32k.R;
import unnamed.DjPageFragment;

/**
 * Another user's page: following them from it brings their posts into the following feed.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialFollowTest extends SocialTestSupport {

    @Test
    public void followingAUserFromTheirPageBringsTheirPostsIntoTheFollowingFeed() throws Exception {
        User me = signInApp("ivy@example.org");
        User other = signUp("jack@example.org");
        String theirs = social(other, "shareMusic", new JSONObject("{\"music\":{\"t\":\"yt\",\"f\":\"0tmKXPDZpAe\"},\"message\":\"sky\"}")).getString("postId");
        MainPage page = Robolectric.buildActivity(MainPage.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPage.class)).setup().get();

        page.openUserProfile(other.id);
        DjPageFragment profile = (DjPageFragment) page.getCurrentFragment();
        waitFor(() -> "jack".equals(profile.userName));
        TextView follow = profile.headerView.findViewById(R.id.tv_edit_info);
        assertEquals(page.getString(R.string.follow), follow.getText().toString());
        follow.performClick();
        waitFor(() -> profile.following);

        assertEquals(page.getString(R.string.following), follow.getText().toString());
        assertEquals(1, call("getUserInfo?userId=" + other.id, null).getJSONObject("getUserInfo").getInt("followerCount"));
        List<String> wall = new java.util.ArrayList<>();
        org.json.JSONArray items = social(me, "queryWallFeeds", null).getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            wall.add(items.getJSONObject(i).getJSONArray("postIds").getString(0));
        }
        assertEquals(List.of(theirs), wall);
    }
}
