package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CarouselItem;
import unnamed.ContainerItem;
import unnamed.GenreItem;
import unnamed.MusicTabFragment;

/**
 * The music tab: it opens on Discover, whose rows the backend sends.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTabTest extends AppTestSupport {

    private static CarouselItem carousel(MusicTabFragment tab, String title) {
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
    }

    @Test
    public void theGenresPageListsTheGenresOfTheCatalog() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        MusicTabFragment tab = (MusicTabFragment) page.getCurrentFragment();

        page.showGenre();
        java.util.List<String> genres = new java.util.ArrayList<>();
        waitFor(() -> {
            genres.clear();
            for (ContainerItem item : tab.pagerAdapter.genreFragment.items) {
                if (item instanceof GenreItem) {
                    genres.add(((GenreItem) item).title);
                }
            }
            return genres.size() == 4;
        });
        assertEquals(java.util.List.of("Chill", "Pop", "Dance / Club", "Rock"), genres);
    }
}
