package app.draritra.vlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.draritra.vlive.ui.main.fragments.MainFragment;
import app.draritra.vlive.ui.main.fragments.RoomFragment;
import app.draritra.vlive.ui.main.fragments.RoomListFragment;
import lanmevia.mb32.MainPage;
import unnamed.UriHandler;

/**
 * Entering the live-room module from the app: the host's identity, onboarding of a new user, the
 * account it creates and the login that follows.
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
}
