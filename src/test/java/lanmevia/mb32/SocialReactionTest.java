package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import lanmevia.mb32k.R;
import unnamed.ArtistFollowHelper;
import unnamed.ContainerItem;
import unnamed.SocialCommentItem;
import unnamed.SocialPostFragment;
import unnamed.UriHandler;
import unnamed.SocialFeedItem;
import unnamed.SocialWallFragment;

/**
 * Liking a post of the feed: the like is sent a second after the tap, and the author sees it. The
 * likes of a comment open the list of who liked it.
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

    @Test
    public void theLikesOfACommentListWhoLikedIt() throws Exception {
        signInApp("gus@example.org");
        User author = signUp("hana@example.org");
        String postId = social(author, "shareMusic", new JSONObject("{\"music\":{\"t\":\"yt\",\"f\":\"rhTuvqCdmPG\"},\"message\":\"late\"}")).getString("postId");
        String commentId = social(author, "comment&type=post&objectId=" + postId, new JSONObject().put("message", "on repeat")).getString("commentId");
        social(signUp("ines@example.org"), "react&type=comment&mode=like&objectId=" + commentId, null);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        assertTrue(new UriHandler(page).handleUrl("https://www.musicapp.example/social-feed/post/" + postId));
        SocialPostFragment shown = (SocialPostFragment) page.getCurrentFragment();
        waitFor(() -> shown.items.stream().anyMatch(item -> item instanceof SocialCommentItem));

        int row = shown.items.indexOf(shown.items.stream().filter(item -> item instanceof SocialCommentItem).findFirst().get());
        shown.adapter.getView(row, null, shown.listView).findViewById(R.id.like_cnt_container).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        ListView likers = sheet.findViewById(R.id.lv_dialog);
        waitFor(() -> likers.getAdapter().getCount() == 1);

        assertEquals("ines", ((ArtistFollowHelper) likers.getAdapter().getItem(0)).getUserName());
    }
}
