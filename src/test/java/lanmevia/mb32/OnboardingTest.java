package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lanmevia.mb32.onboarding.NewOnboardingActivity;
import lanmevia.mb32.onboarding.SearchOnboardingActivity;
import lanmevia.mb32.onboarding.SplashOnboardingActivity;
import lanmevia.mb32k.R;
import unnamed.Preferences;

/**
 * Onboarding: the intro page, the splash page and the search page over the trending playlists the
 * backend serves, ending at the main page with the picked playlist, or the picked song of a search.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends PlayerTestSupport {

    @Test
    public void aNewUserGoesFromTheIntroToTheMainPageWithThePickedPlaylist() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NewOnboardingActivity.class).putExtra("isLogIn", false);
        NewOnboardingActivity intro = Robolectric.buildActivity(NewOnboardingActivity.class, start).setup().get();
        intro.findViewById(R.id.tv_main_cta).performClick();
        assertTrue(Preferences.getBoolean(intro, "hasshownewonboarding", false));

        Intent toSplash = nextStarted(intro);
        assertEquals(SplashOnboardingActivity.class.getName(), toSplash.getComponent().getClassName());
        SplashOnboardingActivity splash = Robolectric.buildActivity(SplashOnboardingActivity.class, toSplash).setup().get();
        splash.findViewById(R.id.next_btn).performClick();

        Intent toSearch = nextStarted(splash);
        SearchOnboardingActivity search = Robolectric.buildActivity(SearchOnboardingActivity.class, toSearch).setup().get();
        RecyclerView grid = search.findViewById(R.id.recycleview);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals(search.playlists.size(), grid.getAdapter().getItemCount());

        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        String firstId = search.playlists.get(0).id;
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent toMain = nextStarted(search);
        assertEquals(MainPage.class.getName(), toMain.getComponent().getClassName());
        Bundle extras = toMain.getExtras();
        assertEquals(firstId, extras.getString("playlistId"));
        assertEquals(3, extras.getInt("tab"));
    }

    @Test
    public void aSongFoundWithOnboardingsSearchPlaysOnTheMainPageAndTheGuidesAddStepMarksMyMusic() throws Exception {
        // A new user's second start from the launcher (the first one's page counted the open)
        // leads through the intro and its splash to onboarding's search.
        Robolectric.buildActivity(MainPage.class, nextStarted(Robolectric.buildActivity(LoginBridge.class).setup().get())).setup();
        Intent toIntro = nextStarted(Robolectric.buildActivity(LoginBridge.class).setup().get());
        NewOnboardingActivity intro = Robolectric.buildActivity(NewOnboardingActivity.class, toIntro).setup().get();
        intro.findViewById(R.id.tv_main_cta).performClick();
        SplashOnboardingActivity splash = Robolectric.buildActivity(SplashOnboardingActivity.class, nextStarted(intro)).setup().get();
        splash.findViewById(R.id.next_btn).performClick();
        SearchOnboardingActivity search = Robolectric.buildActivity(SearchOnboardingActivity.class, nextStarted(splash)).setup().get();
        RecyclerView grid = search.findViewById(R.id.recycleview);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);

        search.searchEditText.requestFocusFromTouch();
        search.searchEditText.setText("northbound");
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> grid.getAdapter().getItemCount() > 0 && grid.getVisibility() == View.VISIBLE);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        assertEquals("Northbound", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_video_name)).getText().toString());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent toMain = nextStarted(search);
        assertEquals(MainPage.class.getName(), toMain.getComponent().getClassName());
        // the player's services come with the main page, which binds them first
        startPlayerService();
        MainPage page = Robolectric.buildActivity(MainPage.class, toMain).setup().get();
        SettingsTest.runStartedServices();
        waitFor(() -> page.playerBinder != null && page.playerBinder.getCurrentSong() != null);
        assertEquals("Northbound", page.playerBinder.getCurrentSong().name);

        // The window player's first-day guide: its add step puts a dot on My Music until it is opened.
        lanmevia.mb32.player.WindowMusicService window = PlayerTest.playingWindow(page.playerBinder.service);
        waitFor(() -> window.onboardingOverlay != null);
        window.onboardingOverlay.findViewById(R.id.ll_overlay_button).performClick();
        View dot = page.findViewById(R.id.iv_badge_playlists);
        waitFor(dot::isShown);
        page.tabBar.getChildAt(MainPage.LIBRARY_TAB).performClick();
        assertFalse(dot.isShown());
    }
}
