package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lanmevia.mb32.fragments.SongFragment;

import unnamed.Preferences;

/**
 * The main page: its launch extras, its tab bar with the pages it shows, and its count of opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest extends AppTestSupport {

    @Test
    public void opensOnTheTabItsLaunchAskedForAndCountsTheOpen() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainPage.class).putExtra("tab", 1)
                .putExtra("playlistId", "p001").putExtra("playlistName", "Chill Evening Drive").putExtra("play", -1);
        MainPage page = Robolectric.buildActivity(MainPage.class, launch).setup().get();

        assertEquals(3, page.selectedTab);
        assertTrue(page.tabBar.getChildAt(3).isSelected());
        assertTrue(page.getCurrentFragment() == page.libraryFragment);
        assertEquals("Library", page.libraryFragment.pageName);
        assertEquals("p001", page.pendingBundle.getString("playlistId"));
        assertEquals("the first open counts as open 0", 0, Preferences.getInt(page, "opentimecount", -1));
        assertTrue(Preferences.getLong(page, "firstlaunchtime", 0L) > 0);

        // Once the remote settings are in, the launch's playlist opens on the library with its songs.
        page.sendBroadcast(new Intent("updateSysInfo").setPackage(page.getPackageName()));
        waitFor(() -> page.getCurrentFragment() instanceof SongFragment && !((SongFragment) page.getCurrentFragment()).songs.isEmpty());
        assertEquals("Chill Evening Drive", ((SongFragment) page.getCurrentFragment()).playlist.name);

        page.tabBar.getChildAt(1).performClick();
        assertEquals(1, page.selectedTab);
        assertTrue(page.getCurrentFragment() instanceof unnamed.PodcastRecommendFragment);
        page.clearTabSelection();
        assertEquals(-1, page.selectedTab);
        Robolectric.buildActivity(MainPage.class).setup();
        assertEquals(1, Preferences.getInt(page, "opentimecount", -1));
    }
}
