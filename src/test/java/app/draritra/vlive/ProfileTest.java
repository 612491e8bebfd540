package app.draritra.vlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.FacebookLoginAnswer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import app.draritra.R;
import app.draritra.vlive.protocol.ClientProxyListener;
import app.draritra.vlive.protocol.model.request.UserFollowRequest;
import app.draritra.vlive.protocol.model.request.UserRequest;
import app.draritra.vlive.protocol.model.response.ConnectInstagramResponse;
import app.draritra.vlive.protocol.model.response.CreateUserResponse;
import app.draritra.vlive.protocol.model.response.UserProfileResponse;
import app.draritra.vlive.ui.dialogs.fragments.EditUserAvatarDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.EditUserDescriptionDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.EditUserNameDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.FollowDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.SearchUserDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.SettingsDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.UserProfileDialogFragment;
import app.draritra.vlive.ui.main.fragments.MainFragment;
import lanmevia.mb32.MainPage;
import stubs.signin.SocialSignIn;
import unnamed.UriHandler;

/**
 * Profiles: a profile link that arrives while the app is in the background opens another user's
 * page, where the user (giving a name first) follows; on the own page the user writes a
 * description, a new name and an avatar picked from the gallery (kept, not uploaded again, after a
 * restart), and follows back from the follower list, and connects social accounts
 * (one that another user linked is refused). The other user reads each change from the server. A
 * new user search made while the next page of the last one loads shows only its own users, and the
 * end of its last page asks for no more.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends LiveTestSupport {

    @Test
    public void aProfileLinkOpensAPageToFollowFromAndTheOwnPageTakesADescription() throws Exception {
        MainPage page = openMainPage();
        ActivityController<MainPage> controller = pages.get(0);
        MainFragment module = enterAsNewUser(page, "https://www.musicapp.example/draritra");
        String me = DraritraSDK.getInstance().getUserId();
        SecondUser ben = new SecondUser(RuntimeEnvironment.getApplication()).signUp("Ben");

        controller.pause();
        new UriHandler(page).handleUrl("https://www.musicapp.example/draritra?action=profile&userId=" + ben.userId);
        controller.resume();
        waitFor(() -> top(module) instanceof UserProfileDialogFragment && shows(top(module).getView(), "Ben"));
        top(module).getView().findViewById(R.id.cr_user_profile_follow_button).performClick();
        giveName("Ann");
        later(2);
        int followers = 0;
        for (int i = 0; i < 20 && followers == 0; i++) {
            followers = ben.profile(ben.userId).data.followerCount;
        }
        assertEquals(1, followers);
        assertEquals("Ann", ben.profile(me).data.userName);

        page.onBackPressed();
        waitFor(() -> !(top(module) instanceof UserProfileDialogFragment));
        top(module).getView().findViewById(R.id.cr_header_settings_icon_layout).performClick();
        waitFor(() -> top(module) instanceof UserProfileDialogFragment && shows(top(module).getView(), "Ann"));
        top(module).getView().findViewById(R.id.cr_user_profile_add_bio_button).performClick();
        waitFor(() -> top(module) instanceof EditUserDescriptionDialogFragment);
        ((TextView) top(module).getView().findViewById(R.id.cr_modify_user_profile_edit_text)).setText("Jazz at night ");
        top(module).getView().findViewById(R.id.cr_modify_user_profile_done_btn).performClick();
        waitFor(() -> top(module) instanceof UserProfileDialogFragment);
        assertEquals("Jazz at night", ben.profile(me).data.description);
    }

    /** Opens the own page from the header of the room feed. */
    private static MainFragment ownPage(MainFragment module) throws InterruptedException {
        top(module).getView().findViewById(R.id.cr_header_settings_icon_layout).performClick();
        waitFor(() -> top(module) instanceof UserProfileDialogFragment && top(module).getView() != null);
        return module;
    }

    @Test
    public void theOwnPageTakesANewName() throws Exception {
        MainFragment module = ownPage(enterAsNewUser(openMainPage(), "https://www.musicapp.example/draritra"));
        String me = DraritraSDK.getInstance().getUserId();
        SecondUser ben = new SecondUser(RuntimeEnvironment.getApplication()).signUp("Ben");

        top(module).getView().findViewById(R.id.cr_user_profile_user_name).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cr_dialog_positive_button).performClick();
        waitFor(() -> top(module) instanceof EditUserNameDialogFragment && top(module).getView() != null);
        ((TextView) top(module).getView().findViewById(R.id.cr_modify_user_profile_first_name_edit_text)).setText("Ann");
        ((TextView) top(module).getView().findViewById(R.id.cr_modify_user_profile_last_name_edit_text)).setText("Lee");
        top(module).getView().findViewById(R.id.cr_modify_user_profile_done_btn).performClick();
        waitFor(() -> top(module) instanceof UserProfileDialogFragment && shows(top(module).getView(), "Ann Lee"));
        assertEquals("Ann Lee", ben.profile(me).data.userName);
    }

    @Test
    public void theFollowerListFollowsBackAndTheFollowingListShowsIt() throws Exception {
        MainFragment module = enterAsNewUser(openMainPage(), "https://www.musicapp.example/draritra");
        String me = DraritraSDK.getInstance().getUserId();
        SecondUser ben = new SecondUser(RuntimeEnvironment.getApplication()).signUp("Ben");
        ben.proxy.sendRequest(6, new UserFollowRequest(ben.token, me));
        ben.answer(Object.class);
        ownPage(module);
        waitFor(() -> ((UserProfileDialogFragment) top(module)).mFollowerCount == 1);

        top(module).getView().findViewById(R.id.cr_user_profile_follower_count).performClick();
        waitFor(() -> top(module) instanceof FollowDialogFragment && shows(top(module).getView(), "Ben"));
        top(module).getView().findViewById(R.id.cr_follow_action_tv).performClick();
        giveName("Ann");
        int followers = 0;
        for (int i = 0; i < 20 && followers == 0; i++) {
            later(1);
            followers = ben.profile(ben.userId).data.followerCount;
        }
        assertEquals(1, followers);
        pages.get(0).get().onBackPressed();
        waitFor(() -> top(module) instanceof UserProfileDialogFragment);
        top(module).getView().findViewById(R.id.cr_user_profile_following_count).performClick();
        waitFor(() -> top(module) instanceof FollowDialogFragment && shows(top(module).getView(), "Ben"));
    }

    @Test
    public void theOwnPageTakesAPickedAvatarThatTheServerKeeps() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainPage page = openMainPage();
        MainFragment module = ownPage(enterAsNewUser(page, "https://www.musicapp.example/draritra"));
        UserProfileDialogFragment profile = (UserProfileDialogFragment) top(module);
        SecondUser ben = new SecondUser(RuntimeEnvironment.getApplication()).signUp("Ben");
        profile.getView().findViewById(R.id.cr_user_profile_icon_layout).performClick();
        waitFor(() -> top(module) instanceof EditUserAvatarDialogFragment && top(module).getView() != null);
        EditUserAvatarDialogFragment edit = (EditUserAvatarDialogFragment) top(module);

        // The gallery gives a picture; it is scaled into the files folder, then uploaded.
        edit.getView().findViewById(R.id.cr_layout_avatar).performClick();
        Intent pick = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        File picture = new File(page.getCacheDir(), "face.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> edit.mDoneButton.isEnabled());
        edit.mDoneButton.performClick();
        waitFor(() -> top(module) == profile && profile.mAvatar.contains("/avatars/"));
        assertEquals(profile.mAvatar, ben.profile(DraritraSDK.getInstance().getUserId()).data.avatar);
        assertEquals(View.VISIBLE, profile.mIconImageView.getVisibility());

        // After a restart, with no new pick, nothing is uploaded again, and the own page shows
        // the picked avatar.
        waitFor(() -> new File(page.getFilesDir(), "cr-profile").length() > 0
                && unnamed.ApiClient.httpClient.dispatcher().runningCallsCount() == 0);
        later(2);
        endProcessOfModule();
        MainFragment again = enterModule(openMainPage(), "https://www.musicapp.example/draritra");
        waitFor(() -> top(again) instanceof app.draritra.vlive.ui.main.fragments.RoomListFragment);
        // the module's check of the user's info (at its start) finds no new avatar to send
        assertNull(DraritraSDK.getInstance().getClientUserInfoInterface().getAvatar());
        UserProfileDialogFragment own = (UserProfileDialogFragment) top(ownPage(again));
        waitFor(() -> own.mAvatar.contains("/avatars/"));
        assertEquals(profile.mAvatar, own.mAvatar);
        assertEquals(profile.mAvatar, ben.profile(DraritraSDK.getInstance().getUserId()).data.avatar);
        assertEquals(View.VISIBLE, own.mIconImageView.getVisibility());
    }

    @Test
    public void theOwnPageConnectsSocialAccountsAndTheSettingsDisconnectFacebook() throws Exception {
        MainPage page = openMainPage();
        MainFragment module = ownPage(enterAsNewUser(page, "https://www.musicapp.example/draritra"));
        UserProfileDialogFragment profile = (UserProfileDialogFragment) top(module);
        String me = DraritraSDK.getInstance().getUserId();
        SecondUser ben = new SecondUser(RuntimeEnvironment.getApplication()).signUp("Ben");

        waitFor(() -> shows(profile.getView(), "Add Instagram") && shows(profile.getView(), "Add Twitter")
                && shows(profile.getView(), "Add Facebook"));
        tap(find(profile.getView(), "Add Instagram"));
        tap(find(profile.getView(), "Add Twitter"));
        tap(find(profile.getView(), "Add Facebook"));
        Intent facebook = nextStarted(page);
        while (!facebook.getComponent().getClassName().equals("com.facebook.FacebookActivity")) {
            facebook = nextStarted(page);
        }
        page.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_OK,
                FacebookLoginAnswer.grant(facebook, "fb-token-live", "fb-user-7"));
        waitFor(() -> profile.mInstagramConnected && profile.mTwitterConnected && profile.mFacebookConnected);
        UserProfileResponse seen = ben.profile(me);
        assertEquals("New User", seen.data.instagram.getUserName());
        assertEquals(me, seen.data.twitter.getHandle());
        assertEquals("New User", seen.data.facebook.getName());

        tap(find(profile.getView(), "Settings"));
        waitFor(() -> top(module) instanceof SettingsDialogFragment);
        top(module).getView().findViewById(R.id.cr_settings_facebook_action_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cr_dialog_message_positive_action_tv).performClick();
        waitFor(() -> !profile.mFacebookConnected);
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(ben.profile(me).data.facebook);
    }

    @Test
    public void anInstagramAccountThatAnotherUserLinkedIsRefused() throws Exception {
        MainFragment module = ownPage(enterAsNewUser(openMainPage(), "https://www.musicapp.example/draritra"));
        UserProfileDialogFragment profile = (UserProfileDialogFragment) top(module);
        SecondUser ben = new SecondUser(RuntimeEnvironment.getApplication()).signUp("Ben");
        // Ben linked the account that this device signs in to.
        ben.proxy.sendRequest(12, new UserRequest(ben.token, SocialSignIn.signIn(RuntimeEnvironment.getApplication(), "instagram")[0]));
        ben.answer(ConnectInstagramResponse.class);

        waitFor(() -> shows(profile.getView(), "Add Instagram"));
        tap(find(profile.getView(), "Add Instagram"));
        String refusal = profile.getString(R.string.cr_dialog_error_instagram_already_linked);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && shows(dialog.getWindow().getDecorView(), refusal)));
        assertFalse(profile.mInstagramConnected);
    }

    @Test
    public void aNewSearchWhileTheNextPageLoadsShowsOnlyItsOwnUsers() throws Exception {
        MainFragment module = enterAsNewUser(openMainPage(), "https://www.musicapp.example/draritra");
        SecondUser ben = new SecondUser(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 25; i++) {
            ben.proxy.sendRequest(1, new UserRequest("Rower " + i, "", "", null, ""));
            ben.answer(CreateUserResponse.class);
        }
        ben.signUp("Skater Sam");
        top(module).getView().findViewById(R.id.cr_header_search_button).performClick();
        waitFor(() -> top(module) instanceof SearchUserDialogFragment && top(module).getView() != null);
        SearchUserDialogFragment search = (SearchUserDialogFragment) top(module);
        // counts the search answers that reach the module, after the page has taken each
        AtomicInteger answers = new AtomicInteger();
        DraritraManager.getInstance().proxy().registerProxyListener((ClientProxyListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ClientProxyListener.class}, (p, method, args) -> {
                    if (method.getName().equals("onUserSearchResponse")) {
                        answers.incrementAndGet();
                    }
                    return method.getName().equals("equals") ? p == args[0] : null;
                }));

        search.mEditText.setText("Rower");
        search.mEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> shows(search.getView(), "Rower 0"));
        // The list dragged to its end asks for the next page; a new search goes out at once.
        do {
            dragUp(search.mRecyclerView);
        } while (find(search.mRecyclerView, "Rower 19") == null);
        search.mEditText.setText("Skater");
        search.mEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> answers.get() == 3);
        assertTrue(shows(search.getView(), "Skater Sam"));
        assertEquals(1, search.mRecyclerView.getAdapter().getItemCount());
        // That one page is the last: dragging at its end asks for no page more.
        dragUp(search.mRecyclerView);
        Thread.sleep(500);
        later(1);
        assertEquals(1, search.mRecyclerView.getAdapter().getItemCount());
    }

    /** A finger drags the list up by most of its height, stops, and lifts. */
    private static void dragUp(View list) {
        float x = list.getWidth() / 2f;
        float bottom = list.getHeight() - 10;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 50, MotionEvent.ACTION_MOVE, x, bottom - step * (bottom - 10) / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_MOVE, x, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, 10, 0));
    }
}
