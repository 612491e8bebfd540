package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lanmevia.mb32k.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import unnamed.SocialCommentDialogFragment;
import unnamed.SocialCommentItem;
import unnamed.SocialFeedItem;
import unnamed.SocialPostFragment;
import unnamed.SocialWallFragment;

/**
 * Commenting a post of the feed: the post's comments open in a sheet, a comment written there
 * reaches the post's author and shows on top with the count grown; on the post's page a long press
 * edits or deletes one's own comment and reports another's.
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

    @Test
    public void onesOwnCommentIsEditedAndDeletedAndAnothersReported() throws Exception {
        User me = signInApp("erin@example.org");
        User other = signUp("finn@example.org");
        String postId = social(me, "shareMusic", new JSONObject("{\"music\":{\"t\":\"yt\",\"f\":\"rhTuvqCdmPG\"},\"message\":\"tide\"}")).getString("postId");
        social(other, "comment&type=post&objectId=" + postId, new JSONObject().put("message", "cheap followers here"));
        // the push of the comment is tapped: the post opens with its comments
        MailboxTest.deliverPushes(me);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        MainPage page = Robolectric.buildActivity(MainPage.class, shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent()).setup().get();
        SettingsTest.runStartedServices();
        waitFor(() -> page.getCurrentFragment() instanceof SocialPostFragment && comments((SocialPostFragment) page.getCurrentFragment()).size() == 1);
        SocialPostFragment post = (SocialPostFragment) page.getCurrentFragment();
        ((EditText) post.getView().findViewById(R.id.comment_field_edit_text)).setText("lovely tdie");
        post.getView().findViewById(R.id.comment_field_send_button).performClick();
        waitFor(() -> comments(post).size() == 2);

        assertEquals(List.of("Report"), longPress(post, "cheap followers here"));
        assertEquals(List.of("Edit", "Delete", "Report"), longPress(post, "lovely tdie"));
        tap("Edit");
        BottomSheetDialog editor = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.et_dialog_bottom_sheet_edittext)).setText("lovely tide");
        editor.findViewById(R.id.btn_dialog_yes).performClick();
        waitFor(() -> comments(post).contains("lovely tide"));
        assertEquals("lovely tide", social(other, "queryObjectComments&type=post&objectId=" + postId, null).getJSONArray("items").getJSONObject(0).getString("message"));

        longPress(post, "lovely tide");
        tap("Delete");
        waitFor(() -> comments(post).size() == 1);
        assertEquals(1, ((SocialFeedItem) post.adapter.items.stream().filter(item -> item instanceof SocialFeedItem).findFirst().get()).commentCount);
        assertEquals(1, social(other, "getPost&postId=" + postId, null).getInt("commentCount"));

        longPress(post, "cheap followers here");
        tap("Report");
        waitFor(() -> "Thanks, the comment was reported.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The comments the post's list shows. */
    private static List<String> comments(SocialPostFragment post) {
        List<String> messages = new ArrayList<>();
        post.adapter.items.forEach(item -> {
            if (item instanceof SocialCommentItem) messages.add(((SocialCommentItem) item).message);
        });
        return messages;
    }

    /** Long-presses the row of the comment with that text; returns the titles of the menu it opens. */
    private static List<String> longPress(SocialPostFragment post, String message) {
        ListView list = post.listView;
        int row = 0;
        while (!(list.getItemAtPosition(row) instanceof SocialCommentItem && message.equals(((SocialCommentItem) list.getItemAtPosition(row)).message))) row++;
        // scrolled to it
        list.setSelection(row);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.getChildAt(row - list.getFirstVisiblePosition()).performLongClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) titles.add(String.valueOf(menu.getAdapter().getItem(i)));
        return titles;
    }

    /** Taps the item of the open menu with that title. */
    private static void tap(String title) {
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(menu.getAdapter().getItem(i)))) menu.performItemClick(null, i, 0);
        }
    }
}
