package app.draritra.vlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.draritra.vlive.onboarding.OnboardingFragment;
import app.draritra.vlive.ui.main.fragments.MainFragment;
import app.draritra.vlive.ui.main.fragments.RoomListFragment;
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
        MainFragment module = enterModule(page, "https://www.musicapp.example/draritra");
        waitFor(() -> module.mOnboardingFragment != null && module.mOnboardingFragment.isAdded());
        // The host gives no name: the account is made under the default one, then logged in.
        waitFor(() -> DraritraManager.getInstance().preferences().getBoolean("key-onboarding-finish", false)
                && DraritraManager.getInstance().config().getUserProfile().getToken() != null);
        later(3);
        waitFor(() -> top(module) instanceof RoomListFragment);
        assertEquals("New User", DraritraSDK.getInstance().getUserName());
        assertTrue(DraritraSDK.getInstance().getUserId().startsWith("@"));
    }
}
