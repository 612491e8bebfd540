package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.recyclerview.widget.RecyclerView;

import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32k.R;
import unnamed.CarModeMenuFragment;
import unnamed.PageListFragment;
import unnamed.PodcastFeedFragment;
import unnamed.PodcastGridItem;
import unnamed.RadioStationFragment;

/**
 * Car mode: the main menu's entry opens the car-mode menu, whose buttons open the top chart, the
 * radio page and the own playlists, and whose exit leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class CarModeTest extends PlayerTestSupport {

    /** Opens the car-mode menu and taps one of its buttons. */
    static MainPage tapCarModeButton(int button) throws Exception {
        MainPage page = MyMusicTest.fromLauncher();
        page.findViewById(R.id.main_car_mode).performClick();
        page.getCurrentFragment().getView().findViewById(button).performClick();
        return page;
    }

    @Test
    public void theTopChartShowsItsTitleAndPlaysFromItsFirstSong() throws Exception {
        startPlayerService();
        MainPage page = tapCarModeButton(R.id.btn_top_chart);
        SongFragment chart = (SongFragment) page.getCurrentFragment();
        waitFor(() -> page.playerBinder != null && page.playerBinder.getCurrentSong() != null);
        assertEquals("Late Night Synthwave", chart.headerTitle.getText().toString());
        assertEquals("Lighthouse Code", page.playerBinder.getCurrentSong().name);
    }

    @Test
    public void theRadioPageShowsTheStationsAsAGridWhoseTappedCardPlays() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = tapCarModeButton(R.id.btn_radio);
        View[] card = new View[1];
        waitFor(() -> (card[0] = viewWithText(page.getCurrentFragment().getView(), "City Jazz")) != null);
        assertTrue(((PageListFragment) page.getCurrentFragment()).items.get(0) instanceof PodcastGridItem);
        gridCard(card[0]).performClick();
        waitFor(() -> page.getCurrentFragment() instanceof RadioStationFragment);
        waitFor(() -> service.localBinder.service.currentSong != null);
        assertEquals("City Jazz", service.localBinder.service.currentSong.name);
        service.localBinder.service.onDestroy();
    }

    /** The card of a grid that holds the view. */
    static View gridCard(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** The first view under view that shows text, or null. */
    static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theCarModeMenuOpensTheTopChartAndRadioAndItsExitLeavesIt() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.findViewById(R.id.main_car_mode).performClick();
        assertTrue(page.getCurrentFragment() instanceof CarModeMenuFragment);

        page.getCurrentFragment().getView().findViewById(R.id.btn_top_chart).performClick();
        assertTrue(page.getCurrentFragment() instanceof SongFragment);
        waitFor(() -> "p004".equals(((SongFragment) page.getCurrentFragment()).playlist.id));

        page.getSupportFragmentManager().popBackStackImmediate();
        page.getCurrentFragment().getView().findViewById(R.id.btn_radio).performClick();
        PageListFragment radio = (PageListFragment) page.getCurrentFragment();
        assertEquals("radio", radio.pageName);
        waitFor(() -> !radio.items.isEmpty());

        page.getSupportFragmentManager().popBackStackImmediate();
        page.getCurrentFragment().getView().findViewById(R.id.btn_my_playlist).performClick();
        assertTrue(page.getCurrentFragment() instanceof PodcastFeedFragment);

        page.getSupportFragmentManager().popBackStackImmediate();
        page.getCurrentFragment().getView().findViewById(R.id.btn_exit).performClick();
        waitFor(() -> !(page.getCurrentFragment() instanceof CarModeMenuFragment));
    }
}
