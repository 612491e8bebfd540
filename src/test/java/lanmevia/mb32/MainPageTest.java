package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Preferences;

/**
 * The main page: its launch extras, its tab bar with the pages it shows, and its count of opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest extends AppTestSupport {

    @Test
    public void opensOnTheTabItsLaunchAskedForAndCountsTheOpen() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainPage.class).putExtra("tab", 3).putExtra("playlistId", "p1");
        MainPage page = Robolectric.buildActivity(MainPage.class, launch).setup().get();

        assertEquals(3, page.selectedTab);
        assertTrue(page.tabBar.getChildAt(3).isSelected());
        assertTrue(page.getCurrentFragment() instanceof unnamed.PlaylistListFragment);
        assertEquals("p1", page.pendingBundle.getString("playlistId"));
        assertEquals("the first open counts as open 0", 0, Preferences.getInt(page, "opentimecount", -1));
        assertTrue(Preferences.getLong(page, "firstlaunchtime", 0L) > 0);

        page.tabBar.getChildAt(1).performClick();
        assertEquals(1, page.selectedTab);
        assertTrue(page.getCurrentFragment() instanceof unnamed.PodcastRecommendFragment);
        page.clearTabSelection();
        assertEquals(-1, page.selectedTab);
        Robolectric.buildActivity(MainPage.class).setup();
        assertEquals(1, Preferences.getInt(page, "opentimecount", -1));
    }
}
