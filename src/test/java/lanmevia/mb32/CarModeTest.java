package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32k.R;
import unnamed.CarModeMenuFragment;
import unnamed.PageListFragment;
import unnamed.PodcastFeedFragment;

/**
 * Car mode: the main menu's entry opens the car-mode menu, whose buttons open the top chart, the
 * radio page and the own playlists, and whose exit leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class CarModeTest extends AppTestSupport {

    @Test
    public void theCarModeMenuOpensTheTopChartAndRadioAndItsExitLeavesIt() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.findViewById(R.id.main_car_mode).performClick();
        assertTrue(page.getCurrentFragment() instanceof CarModeMenuFragment);

        page.getCurrentFragment().getView().findViewById(R.id.btn_top_chart).performClick();
        assertTrue(page.getCurrentFragment() instanceof SongFragment);
        assertEquals("p004", ((SongFragment) page.getCurrentFragment()).playlist.id);

        page.getSupportFragmentManager().popBackStackImmediate();
        page.getCurrentFragment().getView().findViewById(R.id.btn_radio).performClick();
        assertEquals("radio", ((PageListFragment) page.getCurrentFragment()).pageName);

        page.getSupportFragmentManager().popBackStackImmediate();
        page.getCurrentFragment().getView().findViewById(R.id.btn_my_playlist).performClick();
        assertTrue(page.getCurrentFragment() instanceof PodcastFeedFragment);

        page.getSupportFragmentManager().popBackStackImmediate();
        page.getCurrentFragment().getView().findViewById(R.id.btn_exit).performClick();
        waitFor(() -> !(page.getCurrentFragment() instanceof CarModeMenuFragment));
    }
}
