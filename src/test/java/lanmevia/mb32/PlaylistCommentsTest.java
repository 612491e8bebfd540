package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32k.R;
import unnamed.CommentItem;
import unnamed.CommentsFragment;
import unnamed.ContainerItem;

/**
 * The comments of a playlist: what others wrote, newest first, the
 * user's own comment added on top, and another user's comment reported.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistCommentsTest extends SocialTestSupport {

    /** The comments page as the playlist page's comment button opens it. */
    static CommentsFragment openComments(String playlistId) throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.openCommentSection(new PlaylistItem(new JSONObject().put("id", playlistId).put("name", "Chill Evening Drive")));
        waitFor(() -> page.getCurrentFragment() instanceof CommentsFragment
                && !((CommentsFragment) page.getCurrentFragment()).comments.isEmpty());
        return (CommentsFragment) page.getCurrentFragment();
    }

    static List<String> texts(CommentsFragment fragment) {
        List<String> texts = new ArrayList<>();
        for (ContainerItem item : fragment.comments) {
            texts.add(((CommentItem) item).text);
        }
        return texts;
    }

    @Test
    public void aCommentWrittenOnAPlaylistShowsAboveTheOthers() throws Exception {
        signInApp("quinn@example.org");
        call("CommentPlaylist?accessToken=" + signUp("rosa@example.org").token + "&playlistId=p001&comment=lovely", null);
        CommentsFragment comments = openComments("p001");

        ((EditText) comments.getView().findViewById(R.id.tv_comment)).setText("for the road");
        comments.postButton.performClick();
        waitFor(() -> comments.comments.size() == 2);

        assertEquals(List.of("for the road", "lovely"), texts(comments));
    }

    @Test
    public void anotherUsersCommentIsReported() throws Exception {
        signInApp("sam@example.org");
        call("CommentPlaylist?accessToken=" + signUp("tess@example.org").token + "&playlistId=p002&comment=buy followers here", null);
        CommentsFragment comments = openComments("p002");

        comments.adapter.getView(0, null, comments.commentsList).findViewById(R.id.iv_more).performClick();
        SocialPostTest.clickRow(ShadowDialog.getLatestDialog(), comments.getString(R.string.report_violation));
        SocialPostTest.clickRow(ShadowDialog.getLatestDialog(), comments.getString(R.string.report_spam));

        waitFor(() -> comments.getString(R.string.report_sent).equals(ShadowToast.getTextOfLatestToast()));
    }
}
