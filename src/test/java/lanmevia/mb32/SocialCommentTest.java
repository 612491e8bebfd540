package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lanmevia.mb32k.R;
import unnamed.SocialCommentDialogFragment;
import unnamed.SocialCommentItem;
import unnamed.SocialWallFragment;

/**
 * Commenting a post of the feed: the post's comments open in a sheet, a comment written there
 * reaches the post's author and shows on top with the count grown.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialCommentTest extends SocialTestSupport {

    @Test
    public void aCommentWrittenOnAFeedPostReachesItsAuthor() throws Exception {
        signInApp("carol@example.org");
        User author = signUp("dave@example.org");
        String postId = social(author, "shareMusic", new JSONObject("{\"music\":{\"t\":\"yt\",\"f\":\"mm1za7v0fHh\"},\"message\":\"coffee\"}")).getString("postId");
        social(author, "comment&type=post&objectId=" + postId, new JSONObject().put("message", "first!"));
        MainPage page = SocialPostTest.openFeed();
        SocialWallFragment wall = SocialPostTest.popular(page);

        SocialPostTest.rowWithText(wall, R.id.message, "coffee").findViewById(R.id.comment_button).performClick();
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("SocialCommentDialogFragment") != null);
        SocialCommentDialogFragment sheet = (SocialCommentDialogFragment) page.getSupportFragmentManager().findFragmentByTag("SocialCommentDialogFragment");
        waitFor(() -> sheet.items.size() == 1);
        ((EditText) sheet.getView().findViewById(R.id.comment_field_edit_text)).setText(" nice song ");
        sheet.getView().findViewById(R.id.comment_field_send_button).performClick();
        waitFor(() -> sheet.items.size() == 2);

        assertEquals("nice song", ((SocialCommentItem) sheet.items.get(0)).message);
        assertEquals("2 comments", ((TextView) sheet.getView().findViewById(R.id.tv_comment_count)).getText().toString().toLowerCase());
        JSONArray seenByAuthor = social(author, "queryObjectComments&type=post&objectId=" + postId, null).getJSONArray("items");
        assertEquals("nice song", seenByAuthor.getJSONObject(0).getString("message"));
        assertEquals(2, social(author, "getPost&postId=" + postId, null).getInt("commentCount"));
    }
}
