package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ContainerItem;
import unnamed.SocialCommentItem;
import unnamed.SocialFeedItem;
import unnamed.SocialPostFragment;
import unnamed.UriHandler;

/**
 * A link to a post opens the post with its comments.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLinkTest extends SocialTestSupport {

    @Test
    public void aPostLinkOpensThePostWithItsComments() throws Exception {
        signInApp("gina@example.org");
        User author = signUp("hugo@example.org");
        String postId = social(author, "shareMusic", new JSONObject("{\"music\":{\"t\":\"yt\",\"f\":\"rhTuvqCdmPG\"},\"message\":\"harbor\"}")).getString("postId");
        social(author, "comment&type=post&objectId=" + postId, new JSONObject().put("message", "what a song"));
        MainPage page = Robolectric.buildActivity(MainPage.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPage.class)).setup().get();

        assertTrue(new UriHandler(page).handleUrl("https://www.musicapp.example/social-feed/post/" + postId));
        SocialPostFragment shown = (SocialPostFragment) page.getCurrentFragment();
        waitFor(() -> shown.items.stream().anyMatch(item -> item instanceof SocialCommentItem));

        SocialFeedItem post = (SocialFeedItem) shown.items.stream().filter(item -> item instanceof SocialFeedItem).findFirst().get();
        assertEquals("harbor", post.message);
        SocialCommentItem comment = (SocialCommentItem) shown.items.stream().filter(item -> item instanceof SocialCommentItem).findFirst().get();
        assertEquals("what a song", comment.message);
    }
}
