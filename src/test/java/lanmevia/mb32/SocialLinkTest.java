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

import unnamed.CommentListFragment;
import unnamed.SocialCommentItem;
import unnamed.SocialFeedItem;
import unnamed.SocialPostFragment;
import unnamed.UriHandler;

/**
 * Links to a post and to a comment thread.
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

    @Test
    public void aCommentLinkOpensTheCommentWithItsReplies() throws Exception {
        signInApp("kim@example.org");
        User author = signUp("lee@example.org");
        String postId = social(author, "shareMusic", new JSONObject("{\"music\":{\"t\":\"yt\",\"f\":\"rhTuvqCdmPG\"},\"message\":\"dawn\"}")).getString("postId");
        String commentId = social(author, "comment&type=post&objectId=" + postId, new JSONObject().put("message", "who sings?")).getString("commentId");
        social(author, "comment&type=comment&objectId=" + commentId, new JSONObject().put("message", "The Lanterns"));
        MainPage page = Robolectric.buildActivity(MainPage.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPage.class)).setup().get();

        assertTrue(new UriHandler(page).handleUrl("https://www.musicapp.example/social-feed/post?objectType=comment&objectId=" + commentId));
        CommentListFragment thread = (CommentListFragment) page.getCurrentFragment();
        // Until its replies load, the comment's list holds only its reply field.
        waitFor(() -> thread.feedView != null && !thread.feedView.replies.isEmpty() && thread.feedView.replies.get(0).has("message"));

        assertEquals("who sings?", thread.feedView.message);
        assertEquals("The Lanterns", thread.feedView.replies.get(0).optString("message"));
    }
}
