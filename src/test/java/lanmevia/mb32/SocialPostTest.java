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
import org.robolectric.android.controller.ActivityController;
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
 * channel is refused; a channel's manager posts pictures to the channel's feed.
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
        waitFor(() -> !SocialFeedTest.postIds(shown).contains(postId));
        assertEquals(0, wallOf(me).length());
    }

    @Test
    public void thePageBuiltAgainWhileAPostIsEditedOpensItsTab() throws Exception {
        User me = signInApp("ada5@example.org");
        social(me, "shareMusic", new JSONObject("{\"music\":{\"t\":\"yt\",\"f\":\"rhTuvqCdmPG\"},\"message\":\"draft\"}"));
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainPage.class).putExtra("tab", 2);
        ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class, launch).setup();
        MainPage page = controller.get();
        rowWithText(popular(page), R.id.message, "draft").findViewById(R.id.options_button).performClick();
        clickRow(ShadowDialog.getLatestDialog(), page.getString(R.string.menu_edit));
        assertTrue(page.getCurrentFragment() instanceof SocialFeedNewPostFragment);
        // The system builds the page again (a setting changed, or the app came back after its
        // process was ended): it opens its tab, the feed, with the post.
        controller.recreate();
        popular(controller.get());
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

    /** The feed tab of the podcast with a page channel, once it shows its rows. */
    static unnamed.PodcastShowFragment channelFeed(MainPage page) throws Exception {
        page.openPodcastPage("pc01", unnamed.PodcastPageFragment.SourceType.MB_ID, -1, false, "test");
        unnamed.PodcastPageFragment podcast = (unnamed.PodcastPageFragment) page.getCurrentFragment();
        waitFor(() -> podcast.viewPager.getAdapter() != null);
        podcast.viewPager.setCurrentItem(3, false);
        unnamed.PodcastShowFragment feed = ((unnamed.PodcastPageFragment.PodcastTabAdapter) podcast.viewPager.getAdapter()).showFeedItem;
        waitFor(() -> feed.items != null && feed.items.size() > 1);
        return feed;
    }

    static boolean showsPicturePost(unnamed.PodcastShowFragment feed, String message) {
        return feed.items.stream().anyMatch(item -> item instanceof unnamed.SocialFeedImageItem
                && ((unnamed.SocialFeedImageItem) item).imageCount == 2 && message.equals(((unnamed.SocialFeedImageItem) item).message));
    }

    /** The gallery gives two pictures, as content the chooser's result names, to the picker the page started with that code. */
    static void giveTwoPictures(MainPage page, int requestCode) {
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = org.robolectric.Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(requestCode, chooser.requestCode);
        android.content.ClipData picked = null;
        for (int i = 0; i < 2; i++) {
            android.net.Uri uri = android.net.Uri.parse("content://com.android.providers.media.documents/document/image%3A" + (41 + i));
            android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(60 + 20 * i, 40, android.graphics.Bitmap.Config.ARGB_8888);
            picture.eraseColor(i == 0 ? 0xff3366cc : 0xffcc6633);
            java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
            org.robolectric.Shadows.shadowOf(page.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(jpeg.toByteArray()));
            if (picked == null) picked = new android.content.ClipData("pictures", new String[]{"image/jpeg"}, new android.content.ClipData.Item(uri));
            else picked.addItem(new android.content.ClipData.Item(uri));
        }
        Intent result = new Intent();
        result.setClipData(picked);
        org.robolectric.Shadows.shadowOf(page).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, result);
    }

    static void postWithText(SocialFeedNewPostFragment composer, String message) throws Exception {
        waitFor(() -> composer.imageFileNames.size() == 2);
        ((EditText) composer.getView().findViewById(R.id.edit_text)).setText(message);
        composer.getView().findViewById(R.id.post_button).performClick();
    }

    @Test
    public void aChannelsManagerPostsTextWithTwoPicturesToItsFeedWhileAListenerGetsNoPictureButton() throws Exception {
        signInApp("host@harboraudio.example");
        MainPage page = MyMusicTest.fromLauncher();
        unnamed.PodcastShowFragment feed = channelFeed(page);
        feed.items.stream().filter(item -> item instanceof unnamed.NewPostRow).findFirst().get()
                .createView(page.getLayoutInflater(), null, 0).performClick();
        SocialFeedNewPostFragment composer = (SocialFeedNewPostFragment) page.getCurrentFragment();
        // The pictures need storage access: refused, nothing opens; asked again and allowed, the gallery opens.
        composer.getView().findViewById(R.id.select_image).performClick();
        answerPermissionPrompt(page, false);
        org.robolectric.shadows.ShadowActivity.IntentForResult last = org.robolectric.Shadows.shadowOf(page).peekNextStartedActivityForResult();
        assertTrue(last == null || last.requestCode != 1003);
        composer.getView().findViewById(R.id.select_image).performClick();
        answerPermissionPrompt(page, true);
        giveTwoPictures(page, 1003);
        postWithText(composer, "Behind the mic tonight");
        waitFor(() -> showsPicturePost(feed, "Behind the mic tonight"));

        // A listener sees the post on the channel's feed, with no new-post row and so no picture button.
        signInApp("listener@example.org");
        unnamed.PodcastShowFragment listenersFeed = channelFeed(MyMusicTest.fromLauncher());
        waitFor(() -> showsPicturePost(listenersFeed, "Behind the mic tonight"));
        assertFalse(listenersFeed.items.stream().anyMatch(item -> item instanceof unnamed.NewPostRow));
    }

    @Test
    public void twoPicturesPickedOnTheChannelPagesPostRowOpenTheComposerThatPostsThemToTheChannel() throws Exception {
        signInApp("host@harboraudio.example");
        MainPage page = MyMusicTest.fromLauncher();
        unnamed.PodcastShowFragment feed = channelFeed(page);
        View row = feed.items.stream().filter(item -> item instanceof unnamed.NewPostRow).findFirst().get()
                .createView(page.getLayoutInflater(), null, 0);
        clickText(row, "Picture");
        answerPermissionPrompt(page, true);
        giveTwoPictures(page, 1004);
        postWithText((SocialFeedNewPostFragment) page.getCurrentFragment(), "Two shots from the studio");
        waitFor(() -> showsPicturePost(feed, "Two shots from the studio"));
    }
}
