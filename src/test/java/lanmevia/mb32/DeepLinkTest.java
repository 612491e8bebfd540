package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ContainerItem;
import unnamed.DjPageFragment;
import unnamed.SearchMusicItem;
import unnamed.SearchResultsFragment;
import unnamed.SongRowItem;
import unnamed.UriHandler;
import unnamed.VectorFragment;

/**
 * The app's links (UriHandler) to the browsing pages: a search, an artist, a user.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends AppTestSupport {

    private static boolean holds(MainPage page, Class<?> itemType) {
        if (!(page.getCurrentFragment() instanceof VectorFragment)) {
            return false;
        }
        for (ContainerItem item : ((VectorFragment) page.getCurrentFragment()).items) {
            if (itemType.isInstance(item)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void linksOpenASearchAnArtistsPageAndAUsersPage() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();

        assertTrue(new UriHandler(page).handleUrl("https://www.musicapp.example/search/tidal"));
        waitFor(() -> page.getCurrentFragment() instanceof SearchResultsFragment && holds(page, SearchMusicItem.class));
        assertEquals("Tidal", page.songs.get(0).name);

        assertTrue(new UriHandler(page).handleUrl("https://www.musicapp.example/user/ar08"));
        waitFor(() -> holds(page, SongRowItem.class));
        assertFalse(page.getCurrentFragment() instanceof SearchResultsFragment);

        assertTrue(new UriHandler(page).handleUrl("https://www.musicapp.example/user/u_editor"));
        waitFor(() -> page.getCurrentFragment() instanceof DjPageFragment);
        DjPageFragment userPage = (DjPageFragment) page.getCurrentFragment();
        waitFor(() -> "Tunevale Picks".contentEquals(userPage.profileNameText.getText()));

        assertFalse("a link of another site is left to the browser", new UriHandler(page).handleUrl("https://example.org/search/tidal"));
    }
}
