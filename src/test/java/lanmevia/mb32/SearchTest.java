package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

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

    @Test
    public void theMp3SectionsEnableAsksForStorageAndThenShowsTheDevicesMatchingSongs() throws Exception {
        Robolectric.setupContentProvider(OfflineMusicTest.DeviceMediaStore.class, android.provider.MediaStore.AUTHORITY);
        MainPage page = MyMusicTest.fromLauncher();
        page.searchEditText.setText("Harbor");
        page.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> page.getCurrentFragment() instanceof SearchResultsFragment
                && ((SearchResultsFragment) page.getCurrentFragment()).items.stream().anyMatch(item -> item instanceof unnamed.HeaderDividerItem));
        SearchResultsFragment results = (SearchResultsFragment) page.getCurrentFragment();

        android.view.View header = results.items.stream().filter(item -> item instanceof unnamed.HeaderDividerItem).findFirst().get()
                .createView(page.getLayoutInflater(), null, 0);
        android.widget.TextView enable = header.findViewById(lanmevia.mb32k.R.id.header_tv_more);
        assertEquals("ENABLE >", enable.getText().toString());
        enable.performClick();
        answerPermissionPrompt(page, true);
        waitFor(() -> results.listAdapter.items.stream().anyMatch(item -> item instanceof unnamed.CarouselItem
                && item.toJson().optJSONArray("items").toString().contains("\"Harbor Lights\"")));
    }

    @Test
    public void theEmptySearchBoxShowsTheTopSearches() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();

        page.searchEditText.requestFocusFromTouch();
        waitFor(() -> !page.searchAdapter.allItems.isEmpty());
        assertEquals(10, page.searchAdapter.allItems.size());
        assertEquals("Neon Rain", page.searchAdapter.allItems.get(0).text);
        assertEquals(page.getString(lanmevia.mb32k.R.string.top_searches), page.searchAdapter.getItem(0).text);
        assertEquals(android.view.View.VISIBLE, page.searchDropDown.getVisibility());
    }

    /** The top search chip of that text, once the drop-down has laid it out. */
    private static android.view.View chip(MainPage page, String text) {
        androidx.recyclerview.widget.RecyclerView top = page.searchAdapter.topView;
        for (int i = 0; i < top.getChildCount(); i++) {
            android.widget.TextView chip = top.getChildAt(i).findViewById(lanmevia.mb32k.R.id.textView);
            if (text.contentEquals(chip.getText())) {
                return chip;
            }
        }
        return null;
    }

    @Test
    public void aTopSearchOfASongSearchesItAndOneOfAPodcastOpensThePodcast() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();

        page.searchEditText.requestFocusFromTouch();
        waitFor(() -> chip(page, "Lighthouse Code") != null);
        chip(page, "Lighthouse Code").performClick();
        waitFor(() -> showsSong(page, "Lighthouse Code"));

        page.searchEditText.setText("");
        page.searchEditText.requestFocusFromTouch();
        waitFor(() -> chip(page, "Circuit Weekly") != null);
        chip(page, "Circuit Weekly").performClick();
        waitFor(() -> page.getCurrentFragment() instanceof unnamed.PodcastPageFragment);
        assertEquals("pc02", ((unnamed.PodcastPageFragment) page.getCurrentFragment()).mbId);
    }

    private static int rowOf(MainPage page, int type, String text) {
        for (int i = 0; i < page.searchAdapter.getCount(); i++) {
            SearchItem item = page.searchAdapter.getItem(i);
            if (item.type == type && item.text.equals(text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void typingSuggestsFromTheSuggesterAndAPickedSuggestionIsSearchedAndRemembered() throws Exception {
        // The remote settings name the suggester (sysInfo "searchAutoCompleteApi").
        MainPage page = SettingsTest.startPage();
        androidx.fragment.app.Fragment musicTab = page.getCurrentFragment();

        page.searchEditText.setText("   ");
        page.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Unhandled, the action goes on as the Enter key the keyboard sends.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("a blank query searches nothing", musicTab, page.getCurrentFragment());

        // A tap: the window enters touch mode, the box takes the focus.
        page.searchEditText.requestFocusFromTouch();
        page.searchEditText.setText("lant");
        waitFor(() -> rowOf(page, 4, "The Lanterns") >= 0);
        assertEquals(android.view.View.VISIBLE, page.searchDropDown.getVisibility());

        int row = rowOf(page, 4, "The Lanterns");
        page.searchDropDown.performItemClick(null, row, row);
        waitFor(() -> showsSong(page, "Northbound") && showsSong(page, "Midnight Harbor"));
        assertEquals("The Lanterns", page.searchEditText.getText().toString());

        page.searchEditText.setText("");
        waitFor(() -> rowOf(page, 2, "The Lanterns") >= 0);
    }
}
