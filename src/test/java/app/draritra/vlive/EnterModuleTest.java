package app.draritra.vlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.draritra.vlive.ui.dialogs.fragments.UserProfileDialogFragment;
import app.draritra.vlive.ui.main.fragments.MainFragment;
import app.draritra.vlive.ui.main.fragments.RoomFragment;
import app.draritra.vlive.ui.main.fragments.RoomListFragment;
import lanmevia.mb32.MainPage;
import unnamed.DraritraLauncher;
import unnamed.PodcastPageFragment;
import unnamed.UriHandler;

/**
 * Entering the live-room module from the app: the host's identity, onboarding of a new user, the
 * account it creates and the login that follows; a join link, and the banner of the room that a
 * podcast opened from a profile in the room leaves above the tab bar.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterModuleTest extends LiveTestSupport {

    @Test
    public void aNewUserIsOnboardedThenLoggedInToTheRoomFeed() throws Exception {
        MainPage page = openMainPage();
        MainFragment module = enterAsNewUser(page, "https://www.musicapp.example/draritra");
        // The host gives no name: the account is made under the default one, then logged in.
        assertEquals("New User", DraritraSDK.getInstance().getUserName());
        assertTrue(DraritraSDK.getInstance().getUserId().startsWith("@"));
    }

    @Test
    public void theHostsReturningUserGetsTheSameAccountWithoutOnboarding() throws Exception {
        enterAsNewUser(openMainPage(), "https://www.musicapp.example/draritra");
        String account = DraritraSDK.getInstance().getUserId();

        // The app reinstalled: the module's storage is gone, the host's user is the same.
        endProcessOfModule();
        DraritraManager.getInstance().preferences().edit().clear().commit();
        MainFragment module = enterModule(openMainPage(), "https://www.musicapp.example/draritra");
        waitFor(() -> top(module) instanceof RoomListFragment);
        assertEquals(null, module.mOnboardingFragment);
        assertEquals(account, DraritraSDK.getInstance().getUserId());
        assertEquals("New User", DraritraSDK.getInstance().getUserName());
    }

    @Test
    public void aJoinLinkThatArrivesInTheBackgroundOpensTheRoom() throws Exception {
        MainPage page = openMainPage();
        MainFragment module = enterAsNewUser(page, "https://www.musicapp.example/draritra");
        SecondUser ben = new SecondUser(RuntimeEnvironment.getApplication()).signUp("Ben");
        String roomId = ben.createRoom("Morning Talk");

        pages.get(0).pause();
        new UriHandler(page).handleUrl("https://www.musicapp.example/draritra?action=join&roomId=" + roomId);
        pages.get(0).resume();
        waitFor(() -> top(module) instanceof RoomFragment && ((RoomFragment) top(module)).mOwner != null);
        assertEquals(roomId, ((RoomFragment) top(module)).roomId);
        ben.message("notification", DraritraSDK.getInstance().getUserId(), "\"state\":1");
    }

    @Test
    public void theLiveBannerOverAPodcastPageOpensTheModuleAgain() throws Exception {
        MainPage page = openMainPage();
        MainFragment module = enterAsNewUser(page, "https://www.musicapp.example/draritra");
        SecondUser ben = new SecondUser(RuntimeEnvironment.getApplication()).signUp("Ben");
        live.podcasts.put(ben.userId, new JSONArray().put(new JSONObject().put("mbId", "pc01").put("title", "Night Shift Stories")));
        String roomId = ben.createRoom("Morning Talk");
        new UriHandler(page).handleUrl("https://www.musicapp.example/draritra?action=join&roomId=" + roomId);
        waitFor(() -> top(module) instanceof RoomFragment && ((RoomFragment) top(module)).mOwner != null);

        // In the room, the owner's profile shows the owner's podcast; it opens over the module.
        new UriHandler(page).handleUrl("https://www.musicapp.example/draritra?action=profile&userId=" + ben.userId);
        waitFor(() -> top(module) instanceof UserProfileDialogFragment && shows(top(module).getView(), "Night Shift Stories"));
        ((View) find(top(module).getView(), "Night Shift Stories").getParent()).performClick();
        // The podcast page opens in place of the module, and a banner of the room above the tab bar.
        waitFor(() -> page.draritraBannerArea != null && shows(page.draritraBannerArea, "Morning Talk"));
        assertTrue(page.getCurrentFragment() instanceof PodcastPageFragment);
        assertFalse(module.isAdded());

        page.draritraBannerArea.getChildAt(0).performClick();
        waitFor(() -> module.isAdded() && top(module) instanceof RoomListFragment);
        assertTrue(DraritraLauncher.getInstance().isRoomShowing());
    }
}
