package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import lanmevia.mb32k.R;
import unnamed.ContainerItem;
import unnamed.SocialFeedItem;
import unnamed.SocialWallFragment;

/**
 * Liking a post of the feed: the like is sent a second after the tap, and the author sees it.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialReactionTest extends SocialTestSupport {

    @Test
    public void aLikeTappedOnAFeedPostReachesItsAuthor() throws Exception {
        signInApp("erin@example.org");
        User author = signUp("frank@example.org");
        String postId = social(author, "shareMusic", new JSONObject("{\"music\":{\"t\":\"yt\",\"f\":\"vjwdbT2HwDq\"},\"message\":\"north\"}")).getString("postId");
        MainPage page = SocialPostTest.openFeed();
        SocialWallFragment wall = SocialPostTest.popular(page);
        SocialFeedItem post = null;
        for (ContainerItem item : wall.items) {
            if (item instanceof SocialFeedItem && postId.equals(((SocialFeedItem) item).getPostId())) {
                post = (SocialFeedItem) item;
            }
        }

        SocialPostTest.rowWithText(wall, R.id.message, "north").findViewById(R.id.reaction_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SocialFeedItem liked = post;
        waitFor(() -> liked.reactionCount.committed == 1L);

        assertEquals("like", liked.reactionMode.committed);
        JSONObject seenByAuthor = social(author, "getPost&postId=" + postId, null);
        assertEquals(1, seenByAuthor.getJSONObject("reaction").getInt("like"));
    }
}
