package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import unnamed.FeedTabFragment;
import unnamed.SelectSongDialog;
import unnamed.SocialFeedFragment;
import unnamed.SocialFeedNewPostFragment;
import unnamed.SocialWallFragment;

/**
 * Writing a post from the feed: sharing a song of a feed post with a message, an episode found
 * with the composer's picker, editing and deleting one's own post; a post with neither media nor
 * channel is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialPostTest extends SocialTestSupport {

    /** The row the wall's list shows for the item whose view holds a text view with that text. */
    static View rowWithText(SocialWallFragment wall, int textId, String text) {
        for (int i = 0; i < wall.adapter.getCount(); i++) {
            View row = wall.adapter.getView(i, null, wall.binding.listView);
            if (hasText(row, textId, text)) {
                return row;
            }
        }
        return null;
    }

    private static boolean hasText(View view, int textId, String text) {
        if (view.getId() == textId && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), textId, text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static MainPage openFeed() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainPage.class).putExtra("tab", 2);
        return Robolectric.buildActivity(MainPage.class, launch).setup().get();
    }

    /** The popular tab once it shows a post. */
    static SocialWallFragment popular(MainPage page) throws Exception {
        FeedTabFragment tabs = (FeedTabFragment) page.getCurrentFragment();
        SocialWallFragment[] wall = new SocialWallFragment[1];
        waitFor(() -> {
            for (androidx.fragment.app.Fragment child : tabs.getChildFragmentManager().getFragments()) {
                if (child instanceof SocialFeedFragment) {
                    wall[0] = (SocialWallFragment) child;
                }
            }
            return wall[0] != null && !SocialFeedTest.postIds(wall[0]).isEmpty();
        });
        return wall[0];
    }

    /** The following tab once it has loaded (its rows: the new-post row, then the posts). */
    static SocialWallFragment following(MainPage page) throws Exception {
        FeedTabFragment tabs = (FeedTabFragment) page.getCurrentFragment();
        waitFor(() -> tabs.fragmentCache.get(0) != null && ((SocialWallFragment) tabs.fragmentCache.get(0)).binding.loadingView.getVisibility() == View.GONE);
        return (SocialWallFragment) tabs.fragmentCache.get(0);
    }

    static JSONArray wallOf(User user) throws Exception {
        return social(user, "queryWallFeeds", null).getJSONArray("items");
    }

    /** The user's post once the user's wall at the stand-in holds one. */
    static JSONObject onlyPostOf(User user) throws Exception {
        waitFor(() -> {
            try {
                return wallOf(user).length() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return wallOf(user).getJSONObject(0);
    }

    @Test
    public void sharingASongOfTheFeedPostsItWithTheMessage() throws Exception {
        User me = signInApp("ada1@example.org");
        User other = signUp("bob@example.org");
        social(other, "shareMusic", new JSONObject("{\"music\":{\"t\":\"yt\",\"f\":\"0tmKXPDZpAe\"},\"message\":\"listen\"}"));
        MainPage page = openFeed();
        SocialWallFragment wall = popular(page);

        rowWithText(wall, R.id.message, "listen").findViewById(R.id.share_button).performClick();
        SocialFeedNewPostFragment composer = (SocialFeedNewPostFragment) page.getCurrentFragment();
        ((EditText) composer.getView().findViewById(R.id.edit_text)).setText("  me too ");
        composer.getView().findViewById(R.id.post_button).performClick();

        JSONObject post = onlyPostOf(me);
        assertEquals("shareMusic", post.getString("feedType"));
        assertEquals("me too", post.getJSONObject("data").getString("message"));
        assertEquals("0tmKXPDZpAe", post.getJSONObject("data").getJSONObject("music").getString("ytId"));
    }

    @Test
    public void anEpisodeFoundWithThePickerIsPosted() throws Exception {
        User me = signInApp("ada4@example.org");
        MainPage page = openFeed();
        rowWithText(following(page), R.id.post_field, "Share a song with your followers").performClick();
        SocialFeedNewPostFragment composer = (SocialFeedNewPostFragment) page.getCurrentFragment();

        composer.getView().findViewById(R.id.select_episode).performClick();
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("SelectEpisodeDialogFragment") != null);
        SelectSongDialog picker = (SelectSongDialog) page.getSupportFragmentManager().findFragmentByTag("SelectEpisodeDialogFragment");
        picker.searchField.setText("lighthouse");
        picker.searchButton.performClick();
        waitFor(() -> picker.okButton.isEnabled());
        picker.okButton.performClick();
        composer.getView().findViewById(R.id.post_button).performClick();

        JSONObject post = onlyPostOf(me);
        assertEquals("sharePodcastEpisode", post.getString("feedType"));
        assertEquals("Lighthouse Keeper", post.getJSONObject("data").getJSONObject("episode").getString("title"));
    }

    @Test
    public void aPostWithoutMediaIsRefused() throws Exception {
        User me = signInApp("ada2@example.org");
        MainPage page = openFeed();
        SocialWallFragment wall = following(page);

        rowWithText(wall, R.id.post_field, "Share a song with your followers").performClick();
        SocialFeedNewPostFragment composer = (SocialFeedNewPostFragment) page.getCurrentFragment();
        ((EditText) composer.getView().findViewById(R.id.edit_text)).setText("just words");
        composer.getView().findViewById(R.id.post_button).performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.feed_new_post_no_media_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(0, wallOf(me).length());
    }

    @Test
    public void aGuestIsAskedToSignInInsteadOfWriting() throws Exception {
        MainPage page = openFeed();
        SocialWallFragment wall = following(page);

        rowWithText(wall, R.id.post_field, "Share a song with your followers").performClick();

        // A full-screen prompt over the page; discarded, the page is as it was.
        unnamed.LoginPromptFragment prompt = loginPrompt(page);
        prompt.getView().findViewById(R.id.tv_no_btn).performClick();
        waitFor(() -> !prompt.isAdded());
        assertTrue(page.getCurrentFragment() instanceof FeedTabFragment);
    }

    /** The login prompt the page shows, once it shows. */
    static unnamed.LoginPromptFragment loginPrompt(MainPage page) throws InterruptedException {
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("LoginPromptFragment") != null
                && page.getSupportFragmentManager().findFragmentByTag("LoginPromptFragment").getView() != null);
        unnamed.LoginPromptFragment prompt = (unnamed.LoginPromptFragment) page.getSupportFragmentManager().findFragmentByTag("LoginPromptFragment");
        assertTrue(prompt.getDialog().isShowing());
        return prompt;
    }

    @Test
    public void theAuthorEditsThenDeletesThePost() throws Exception {
        User me = signInApp("ada3@example.org");
        String postId = social(me, "shareMusic", new JSONObject("{\"music\":{\"t\":\"yt\",\"f\":\"rhTuvqCdmPG\"},\"message\":\"first\"}")).getString("postId");
        MainPage page = openFeed();
        SocialWallFragment wall = popular(page);

        rowWithText(wall, R.id.message, "first").findViewById(R.id.options_button).performClick();
        clickRow(ShadowDialog.getLatestDialog(), page.getString(R.string.menu_edit));
        SocialFeedNewPostFragment editor = (SocialFeedNewPostFragment) page.getCurrentFragment();
        ((EditText) editor.getView().findViewById(R.id.edit_text)).setText("second");
        editor.getView().findViewById(R.id.post_button).performClick();
        waitFor(() -> editor.progressBar.getVisibility() == View.GONE);
        assertEquals("second", wallOf(me).getJSONObject(0).getJSONObject("data").getString("message"));
        assertFalse("the sent editor leaves", page.getCurrentFragment() instanceof SocialFeedNewPostFragment);

        SocialWallFragment shown = popular(page);
        rowWithText(shown, R.id.message, "second").findViewById(R.id.options_button).performClick();
        clickRow(ShadowDialog.getLatestDialog(), page.getString(R.string.menu_delete));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> SocialFeedTest.postIds(shown).isEmpty());
        assertEquals(0, wallOf(me).length());
        assertFalse(SocialFeedTest.postIds(shown).contains(postId));
    }

    static void clickRow(Dialog dialog, String text) {
        ViewGroup rows = (ViewGroup) dialog.findViewById(android.R.id.content);
        assertTrue(clickText(rows, text));
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
