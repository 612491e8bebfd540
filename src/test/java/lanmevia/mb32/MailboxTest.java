package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.notifications.FirebaseNotificationService;
import lanmevia.mb32k.R;
import unnamed.ContainerItem;
import unnamed.MailboxFragment;
import unnamed.MessageItem;
import unnamed.SocialFeedNewPostFragment;

/**
 * A post from the main page (a liked song picked in the composer) that another user of the stand-in
 * comments and likes: both reach the author as pushes, which the mailbox lists, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class MailboxTest extends SocialTestSupport {

    @Test
    public void aPostFromTheMainPageIsCommentedAndLikedByAnotherUserAndTheMailboxShowsIt() throws Exception {
        User me = signInApp("olga@example.org");
        User other = signUp("pete@example.org");
        MainPage page = SocialPostTest.openFeed();
        page.likedSongs.add(new SongItem("s002", "Paper Satellites", "3:18", "0tmKXPDZpAe", 0, 0, ""));
        SocialPostTest.rowWithText(SocialPostTest.following(page), R.id.post_field, "Share a song with your followers").performClick();
        SocialFeedNewPostFragment composer = (SocialFeedNewPostFragment) page.getCurrentFragment();
        composer.getView().findViewById(R.id.select_song).performClick();
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("SelectSongDialogFragment") != null);
        AlertDialog picker = (AlertDialog) ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("SelectSongDialogFragment")).getDialog();
        assertEquals("Paper Satellites", picker.getListView().getAdapter().getItem(0));
        picker.getListView().performItemClick(null, 0, 0);
        ((EditText) composer.getView().findViewById(R.id.edit_text)).setText("for you");
        composer.getView().findViewById(R.id.post_button).performClick();
        waitFor(() -> composer.progressBar.getVisibility() == View.GONE);

        JSONObject seen = social(other, "queryAllTopicFeeds", null).getJSONArray("items").getJSONObject(0);
        assertEquals("for you", seen.getJSONObject("data").getString("message"));
        String postId = seen.getJSONArray("postIds").getString(0);
        social(other, "comment&type=post&objectId=" + postId, new JSONObject().put("message", "great"));
        social(other, "react&type=post&mode=like&objectId=" + postId, null);
        deliverPushes(me);
        page.findViewById(R.id.main_mailbox).performClick();
        MailboxFragment mailbox = (MailboxFragment) page.getCurrentFragment();
        waitFor(() -> mailbox.items.size() == 2);

        List<String> texts = new ArrayList<>();
        for (ContainerItem item : mailbox.items) {
            texts.add(((MessageItem) item).text);
        }
        assertEquals(List.of("pete reacted to your post", "pete commented on your post: great"), texts);
    }

    /** FCM's part: hands the pushes the stand-in sent to the user to the app's messaging service. */
    static void deliverPushes(User user) throws Exception {
        FirebaseNotificationService service = Robolectric.setupService(FirebaseNotificationService.class);
        int n = 0;
        for (JSONObject push : backend.pushesTo(user.id)) {
            RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.example").setMessageId(user.id + "-" + (++n));
            for (java.util.Iterator<String> keys = push.keys(); keys.hasNext(); ) {
                String key = keys.next();
                message.addData(key, push.getString(key));
            }
            service.onMessageReceived(message.build());
        }
    }
}
