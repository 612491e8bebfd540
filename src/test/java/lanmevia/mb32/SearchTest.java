package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ContainerItem;
import unnamed.SearchItem;
import unnamed.SearchMusicItem;
import unnamed.SearchResultsFragment;

/**
 * Search from the main page's search box: the results page, the drop-down with the remote
 * suggestions and the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

    private static boolean showsSong(MainPage page, String title) {
        if (!(page.getCurrentFragment() instanceof SearchResultsFragment)) {
            return false;
        }
        for (ContainerItem item : ((SearchResultsFragment) page.getCurrentFragment()).items) {
            if (item instanceof SearchMusicItem && ((SearchMusicItem) item).title.equals(title)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void searchingASongOfTheCatalogShowsItOnTheResultsPage() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();

        page.searchEditText.setText("northbound");
        page.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        waitFor(() -> showsSong(page, "Northbound"));
        assertEquals("Northbound", page.songs.get(0).name);
    }
}
