package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CarouselItem;
import unnamed.ContainerItem;
import unnamed.GenreItem;
import unnamed.MusicTabFragment;
import unnamed.PlaylistItem2;
import unnamed.VectorFragment;

/**
 * The music tab: it opens on Discover, whose rows the backend sends; a song card plays; the genres
 * open their playlists.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTabTest extends PlayerTestSupport {

    static CarouselItem carousel(MusicTabFragment tab, String title) {
        for (ContainerItem item : tab.pagerAdapter.discoverFragment.viewModel.getItems()) {
            if (item instanceof CarouselItem && ((CarouselItem) item).title.equals(title)) {
                return (CarouselItem) item;
            }
        }
        return null;
    }

    @Test
    public void theMusicTabOpensOnDiscoverWithTheCatalogsTrendingPlaylistsAndTopSongs() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        MusicTabFragment tab = (MusicTabFragment) page.getCurrentFragment();

        assertEquals(MusicTabFragment.MusicTab.TAB_DISCOVER.ordinal(), tab.viewPager.getCurrentItem());
        waitFor(() -> carousel(tab, "Trending playlists") != null && carousel(tab, "Top songs") != null);
        JSONObject firstPlaylist = carousel(tab, "Trending playlists").toJson().getJSONArray("items").getJSONObject(0);
        assertEquals("Late Night Synthwave", firstPlaylist.getString("title"));
        JSONObject firstSong = carousel(tab, "Top songs").toJson().getJSONArray("items").getJSONObject(0);
        assertEquals("Neon Rain", firstSong.getString("title"));
        // A card with no comments shows its title and owner, and no bare count.
        android.view.View[] card = new android.view.View[1];
        waitFor(() -> {
            tab.pagerAdapter.discoverFragment.listView.setSelection(0);
            return (card[0] = CarModeTest.viewWithText(page.getWindow().getDecorView(), "Late Night Synthwave")) != null;
        });
        android.view.View zero = CarModeTest.viewWithText(CarModeTest.gridCard(card[0]), "0");
        assertTrue(zero == null || !zero.isShown());
    }

    @Test
    public void theMusicTabLeftUnderAPageShowsAgainWhenTheUserComesBackFromAnotherTab() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        MusicTabFragment tab = (MusicTabFragment) page.getCurrentFragment();
        waitFor(() -> carousel(tab, "Trending playlists") != null);
        unnamed.DialogUtils.handleJsonAction(page, carousel(tab, "Trending playlists").toJson().getJSONArray("items").getJSONObject(0), null, null, null);

        page.tabBar.getChildAt(1).performClick();
        page.tabBar.getChildAt(0).performClick();
        assertSame(tab, page.getCurrentFragment());
        assertFalse(tab.isHidden());
    }

    @Test
    public void aUserLeavingTheMusicTabAtOnceReachesThePodcastsTab() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.tabBar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Music, then Podcasts again before the Music tab's first load runs.
        page.tabBar.getChildAt(0).performClick();
        page.tabBar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getCurrentFragment() instanceof unnamed.PodcastRecommendFragment);
    }

    @Test
    public void aSongCardPlaysTheSong() throws Exception {
        startPlayerService();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        MusicTabFragment tab = (MusicTabFragment) page.getCurrentFragment();
        waitFor(() -> carousel(tab, "Top songs") != null);

        // A card hands its item to the action handler (CarouselAdapter's touch listener).
        unnamed.DialogUtils.handleJsonAction(page, carousel(tab, "Top songs").toJson().getJSONArray("items").getJSONObject(0), null, null, null);
        assertEquals("Neon Rain", page.playerBinder.getCurrentSong().name);
    }

    @Test
    public void theGenresPageListsTheGenresOfTheCatalogAndAGenreItsPlaylists() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        MusicTabFragment tab = (MusicTabFragment) page.getCurrentFragment();

        page.showGenre();
        java.util.List<GenreItem> genres = new java.util.ArrayList<>();
        waitFor(() -> {
            genres.clear();
            for (ContainerItem item : tab.pagerAdapter.genreFragment.items) {
                if (item instanceof GenreItem) {
                    genres.add((GenreItem) item);
                }
            }
            return genres.size() == 4;
        });
        java.util.List<String> titles = new java.util.ArrayList<>();
        genres.forEach(genre -> titles.add(genre.title));
        assertEquals(java.util.List.of("Chill", "Pop", "Dance / Club", "Rock"), titles);

        genres.get(0).createView(page.getLayoutInflater(), null, 0).performClick();
        VectorFragment genre = (VectorFragment) page.getCurrentFragment();
        java.util.List<String> playlists = new java.util.ArrayList<>();
        waitFor(() -> {
            playlists.clear();
            for (ContainerItem item : genre.items) {
                playlists.add(((PlaylistItem2) item).name);
            }
            return playlists.size() == 3;
        });
        assertEquals(java.util.List.of("Chill Evening Drive", "Morning Acoustic", "Rainy Day Focus"), playlists);

        // Back shows the genres as they were.
        android.view.View genresPage = tab.pagerAdapter.genreFragment.getView();
        page.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(tab, page.getCurrentFragment());
        assertEquals(genresPage, tab.pagerAdapter.genreFragment.getView());
        assertEquals(4, tab.pagerAdapter.genreFragment.items.size());
    }

    /** Taps a page's name over the Music tab's pager and waits for the pager to show that page with its rows. */
    static void openAndSeeRows(MusicTabFragment tab, String name, androidx.fragment.app.Fragment page, int listId) throws Exception {
        ((android.view.View) CarModeTest.viewWithText(tab.tabLayout, name).getParent()).performClick();
        waitFor(() -> {
            if (page.getView() == null || page.getView().getParent() != tab.viewPager) return false;
            android.widget.ListView list = page.getView().findViewById(listId);
            return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
        });
    }

    @Test
    public void forYouDiscoverAndGenresShowTheirRowsAfterAPlaylistOpenedFromDiscoverAndARoundOfTheTabs() throws Exception {
        SettingsTest.startPage();
        MainPage page = MyMusicTest.fromLauncher();
        MusicTabFragment tab = (MusicTabFragment) page.getCurrentFragment();
        unnamed.DiscoverFragment discover = tab.pagerAdapter.discoverFragment;
        android.view.View[] card = new android.view.View[1];
        waitFor(() -> {
            discover.listView.setSelection(discover.viewModel.getItems().indexOf(carousel(tab, "Trending playlists")));
            return (card[0] = CarModeTest.viewWithText(discover.listView, "Indie Pop Rising")) != null;
        });
        // a playlist opened from Discover, left over the tab
        PodcastTest.tap(card[0]);
        waitFor(() -> page.getCurrentFragment() instanceof lanmevia.mb32.fragments.SongFragment);
        for (int next : new int[]{MainPage.SPONSOR_TAB, MainPage.MORE_TAB, MainPage.LIBRARY_TAB, 2, 1, 0}) {
            page.tabBar.getChildAt(next).performClick();
            waitFor(() -> page.getCurrentFragment() != null);
            // the tab tapped is the one marked (none for Sponsor), also when it took the place of the playlist
            assertEquals(next == MainPage.SPONSOR_TAB ? -1 : next, page.selectedTab);
        }
        MusicTabFragment.MusicTabPagerAdapter pages = tab.pagerAdapter;
        openAndSeeRows(tab, "For You", pages.forYouFragment, lanmevia.mb32k.R.id.lv);
        openAndSeeRows(tab, "Discover", pages.discoverFragment, lanmevia.mb32k.R.id.discover_lv_systemlist);
        openAndSeeRows(tab, "Genres", pages.genreFragment, lanmevia.mb32k.R.id.lv);
    }
}
