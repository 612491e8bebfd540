package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32k.R;
import unnamed.ContainerItem;
import unnamed.DialogUtils;
import unnamed.MusicTabFragment;
import unnamed.PlaylistItem2;
import unnamed.RecommendFragment;
import unnamed.SongRowItem;
import unnamed.VectorFragment;

/**
 * Pages the server fills: a vector page of playlists, a Discover card's playlist and its heart, and
 * the songs recommended for adding to a playlist.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowsePagesTest extends AppTestSupport {

    @Test
    public void aVectorPageListsItsPlaylistsAndOpensOne() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();

        DialogUtils.handleJsonAction(page, new JSONObject().put("type", "vector").put("id", "vector_onboarding_playlists_us"), null, null, null);
        VectorFragment vector = (VectorFragment) page.getCurrentFragment();
        waitFor(() -> vector.items.size() == 9);
        PlaylistItem2 first = (PlaylistItem2) vector.items.get(0);
        assertEquals("Late Night Synthwave", first.name);

        android.widget.ListView list = vector.binding.listView;
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals("p004", ((SongFragment) page.getCurrentFragment()).playlist.id);
    }

    @Test
    public void aDiscoverCardOpensItsPlaylistUnderItsHeaderWithItsSongsAndBackShowsDiscoverAsItWas() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        MusicTabFragment tab = (MusicTabFragment) page.getCurrentFragment();
        waitFor(() -> MusicTabTest.carousel(tab, "Trending playlists") != null);
        android.view.View discover = tab.pagerAdapter.discoverFragment.getView();
        int pagesTop = ((android.view.ViewGroup.MarginLayoutParams) page.findViewById(R.id.main_container).getLayoutParams()).topMargin;

        // A card hands its item to the action handler (CarouselAdapter's touch listener).
        JSONObject card = MusicTabTest.carousel(tab, "Trending playlists").toJson().getJSONArray("items").getJSONObject(0);
        DialogUtils.handleJsonAction(page, card, null, null, null);
        SongFragment playlist = (SongFragment) page.getCurrentFragment();
        waitFor(() -> !playlist.songs.isEmpty());
        assertEquals("p004", playlist.playlist.id);
        // The header's title and Shuffle play, and the first song, are drawn whole on the page.
        android.graphics.Rect window = new android.graphics.Rect();
        page.findViewById(R.id.main_container).getGlobalVisibleRect(window);
        assertDrawnIn(window, playlist.headerTitle, "Late Night Synthwave");
        assertDrawnIn(window, playlist.controlPanel.findViewById(R.id.tv_header_playlist_play), "SHUFFLE PLAY");
        assertDrawnIn(window, playlist.songListView.findViewById(R.id.song_listitem_tv_name), playlist.songs.get(0).name);

        page.getOnBackPressedDispatcher().onBackPressed();
        assertSame(tab, page.getCurrentFragment());
        assertSame(discover, tab.pagerAdapter.discoverFragment.getView());
        assertEquals(pagesTop, ((android.view.ViewGroup.MarginLayoutParams) page.findViewById(R.id.main_container).getLayoutParams()).topMargin);
        assertEquals(android.view.View.VISIBLE, tab.getView().getVisibility());
    }

    /** The view as it is drawn. */
    static android.graphics.Bitmap drawn(android.view.View view) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPlaylistsHeartLooksOtherwiseOnceLiked() throws Exception {
        MainPage page = MyMusicTest.fromLauncher();
        MusicTabFragment tab = (MusicTabFragment) page.getCurrentFragment();
        waitFor(() -> MusicTabTest.carousel(tab, "Trending playlists") != null);
        DialogUtils.handleJsonAction(page, MusicTabTest.carousel(tab, "Trending playlists").toJson().getJSONArray("items").getJSONObject(0), null, null, null);
        SongFragment playlist = (SongFragment) page.getCurrentFragment();
        waitFor(() -> !playlist.songs.isEmpty());
        // the image loader hands on the heart a moment later
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            return playlist.multiFunctionIcon.getDrawable() != null;
        });
        android.graphics.Bitmap unliked = drawn(playlist.multiFunctionIcon);
        ServerPlaylistsTest.tapHeart(playlist);
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            return playlist.heartActive && !drawn(playlist.multiFunctionIcon).sameAs(unliked);
        });
    }

    static void assertDrawnIn(android.graphics.Rect window, android.view.View view, String text) {
        android.graphics.Rect drawn = new android.graphics.Rect();
        assertEquals(text, ((android.widget.TextView) view).getText().toString());
        assertTrue(view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(drawn));
        assertTrue(drawn.height() == view.getHeight() && window.contains(drawn));
    }

    /** Waits until the add-songs page shows and offers these songs (by title), in this order. */
    static void assertOffered(MainPage page, List<String> expected) throws Exception {
        waitFor(() -> {
            List<String> titles = new ArrayList<>();
            if (page.getCurrentFragment() instanceof RecommendFragment)
                for (ContainerItem item : ((RecommendFragment) page.getCurrentFragment()).recommendedItems)
                    titles.add(((SongRowItem) item).title);
            return titles.equals(expected);
        });
    }

    @Test
    public void theAddSongsPageRecommendsTheOtherSongsOfTheArtistsTheUserLikes() throws Exception {
        MainPage page = MyMusicTest.fromLauncher();
        ServerPlaylistsTest.create(page, "Road Trip");
        waitFor(() -> page.getCurrentFragment() instanceof RecommendFragment);
        MyMusicTest.backToLibrary(page);
        // Found by a word that names no song or artist, and added through the sheet.
        ServerPlaylistsTest.addFromSearch(page, "copper", "Copper Skies", "Road Trip");

        MyMusicTest.openMyMusic(page);
        waitFor(() -> MyMusicTest.namedRow(page, "Road Trip") != null);
        MyMusicTest.tap(page, MyMusicTest.namedRow(page, "Road Trip"));
        waitFor(() -> page.getCurrentFragment() instanceof SongFragment && ((SongFragment) page.getCurrentFragment()).songs.size() == 1);
        ServerPlaylistsTest.tapHeart((SongFragment) page.getCurrentFragment()); // the header's Add songs
        assertOffered(page, List.of("Wildflower Radio", "Blue Motel"));
    }
}
