package app.draritra.vlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;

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
import lanmevia.mb32.LoginBridge;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.PlayerTest;
import lanmevia.mb32.PlayerTestSupport;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import unnamed.DraritraLauncher;
import unnamed.PodcastPageFragment;
import unnamed.SearchResultsFragment;
import unnamed.UriHandler;

/**
 * Entering the live-room module from the app: the host's identity, onboarding of a new user, the
 * account it creates and the login that follows; a join link, and the banner of the room that a
 * podcast opened from a profile in the room leaves above the tab bar, which a song played leaves.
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
        MainFragment module = bannerOverPodcastPage(page);
        page.draritraBannerArea.getChildAt(0).performClick();
        waitFor(() -> module.isAdded() && top(module) instanceof RoomListFragment);
        assertTrue(DraritraLauncher.getInstance().isRoomShowing());
    }

    @Test
    public void aSongTappedWhileTheRoomIsShrunkToItsBannerLeavesTheRoomAndPlays() throws Exception {
        MixerBoxMusicPlayerService service = PlayerTestSupport.startPlayerService();
        ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class,
                nextStarted(Robolectric.buildActivity(LoginBridge.class).setup().get())).setup();
        pages.add(controller);
        MainPage page = controller.get();
        bannerOverPodcastPage(page);

        page.searchEditText.setText("northbound");
        page.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> page.getCurrentFragment() instanceof SearchResultsFragment && PlayerTest.rowOf(page, "Northbound") >= 0);
        int row = PlayerTest.rowOf(page, "Northbound");
        ((SearchResultsFragment) page.getCurrentFragment()).binding.listView.performItemClick(null, row, row);
        waitFor(() -> service.windowBinder.service.currentSong != null && "Northbound".equals(service.windowBinder.service.currentSong.name));
        assertFalse(DraritraLauncher.getInstance().joined);
        assertFalse(app.draritra.vlive.utils.Global.isUserInsideRoom);
        assertEquals(View.GONE, page.draritraBannerArea.getVisibility());
    }

    /**
     * In a room, the owner's profile shows the owner's podcast; tapped, the podcast page opens in
     * place of the module, with a banner of the room above the tab bar.
     */
    private MainFragment bannerOverPodcastPage(MainPage page) throws Exception {
        MainFragment module = enterAsNewUser(page, "https://www.musicapp.example/draritra");
        SecondUser ben = new SecondUser(RuntimeEnvironment.getApplication()).signUp("Ben");
        live.podcasts.put(ben.userId, new JSONArray().put(new JSONObject().put("mbId", "pc01").put("title", "Night Shift Stories")));
        String roomId = ben.createRoom("Morning Talk");
        new UriHandler(page).handleUrl("https://www.musicapp.example/draritra?action=join&roomId=" + roomId);
        waitFor(() -> top(module) instanceof RoomFragment && ((RoomFragment) top(module)).mOwner != null);
        new UriHandler(page).handleUrl("https://www.musicapp.example/draritra?action=profile&userId=" + ben.userId);
        waitFor(() -> top(module) instanceof UserProfileDialogFragment && shows(top(module).getView(), "Night Shift Stories"));
        ((View) find(top(module).getView(), "Night Shift Stories").getParent()).performClick();
        waitFor(() -> page.draritraBannerArea != null && shows(page.draritraBannerArea, "Morning Talk"));
        assertTrue(page.getCurrentFragment() instanceof PodcastPageFragment);
        assertFalse(module.isAdded());
        return module;
    }
}
