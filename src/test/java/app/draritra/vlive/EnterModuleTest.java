package app.draritra.vlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.draritra.vlive.ui.main.fragments.MainFragment;
import lanmevia.mb32.MainPage;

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
}
