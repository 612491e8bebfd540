package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32k.R;
import unnamed.ContainerItem;
import unnamed.EpisodeItem;
import unnamed.MusicTabFragment;
import unnamed.OfflineMusicFragment;
import unnamed.PageListFragment;
import unnamed.PodcastFeedFragment;
import unnamed.PodcastPageFragment;
import unnamed.PodcastShowFragment;
import unnamed.UriHandler;
import unnamed.VectorFragment;

/**
 * The links of the pages' section headers that the app answers itself (the played episodes, the
 * device's songs for a search, a podcast's show feed), the pages' Search buttons, a page that
 * reloads once the remote settings arrive, and the links to the account's followed artists and subscribed playlists.
 */
@RunWith(RobolectricTestRunner.class)
public class PageLinksTest extends PlayerTestSupport {

    /** The device's media store with, besides its music, one playlist that holds no song. */
    public static class StoreWithAnEmptyPlaylist extends OfflineMusicTest.DeviceMediaStore {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) return super.query(uri, projection, selection, selectionArgs, sortOrder);
            MatrixCursor rows = new MatrixCursor(new String[]{"_id", "name", "_data"});
            if (uri.equals(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI)) rows.addRow(new Object[]{7L, "Road Trip", "/Road Trip.m3u"});
            return rows;
        }
    }

    /** The first row of a shown list under view that shows that text and (for a header) its "more" link, or null. */
    static View rowOf(View view, String text, boolean header) {
        if (view instanceof ListView && view.isShown()) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                View more = row.findViewById(R.id.header_tv_more);
                if (CarModeTest.viewWithText(row, text) != null && (!header || more != null && more.getVisibility() == View.VISIBLE)) return row;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = rowOf(((ViewGroup) view).getChildAt(i), text, header);
            if (row != null) return row;
        }
        return null;
    }

    /** Taps the row that shows that text, once the page shows it. */
    static void tapRow(MainPage page, String text) throws InterruptedException {
        View[] row = new View[1];
        waitFor(() -> (row[0] = rowOf(page.getWindow().getDecorView(), text, false)) != null);
        row[0].performClick();
    }

    /** Taps the "more" link of the section header with that title, once the page shows it. */
    static void tapMore(MainPage page, String header) throws InterruptedException {
        View[] row = new View[1];
        waitFor(() -> (row[0] = rowOf(page.getWindow().getDecorView(), header, true)) != null);
        row[0].findViewById(R.id.header_tv_more).performClick();
    }

    /** The Podcasts tab's popular podcasts, and the page of the one with that title. */
    static PodcastPageFragment openPodcast(MainPage page, String title) throws InterruptedException {
        page.tabBar.getChildAt(1).performClick();
        waitFor(() -> page.getCurrentFragment() instanceof unnamed.PodcastRecommendFragment);
        tapMore(page, "Popular podcasts");
        View[] card = new View[1];
        waitFor(() -> page.getCurrentFragment() instanceof PodcastFeedFragment && page.getCurrentFragment().getView() != null
                && (card[0] = CarModeTest.viewWithText(page.getCurrentFragment().getView(), title)) != null);
        CarModeTest.gridCard(card[0]).performClick();
        waitFor(() -> page.getCurrentFragment() instanceof PodcastPageFragment
                && ((PodcastPageFragment) page.getCurrentFragment()).viewPager.getAdapter() != null);
        return (PodcastPageFragment) page.getCurrentFragment();
    }

    @Test
    public void thePodcastTabsHistoryListsThePlayedEpisodesNewestFirst() throws Exception {
        lanmevia.mb32.player.MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = MyMusicTest.fromLauncher();
        waitFor(() -> page.playerBinder != null);
        PodcastPageFragment show = openPodcast(page, "Night Shift Stories");
        show.tabLayout.getTabAt(1).view.performClick();
        ListView episodes = ((PodcastPageFragment.PodcastTabAdapter) show.viewPager.getAdapter()).mainItem.listView;
        waitFor(() -> EpisodePlayTest.episodeRow(episodes, "Pilot") >= 0);
        EpisodePlayTest.tapEpisode(episodes, "Pilot");
        waitFor(() -> page.playerBinder.getRecentEpisodes().length() >= 1);
        EpisodePlayTest.tapEpisode(episodes, "Lighthouse Keeper");
        // paused from its notification once it shows Pause, the player plays on no further
        waitFor(() -> page.playerBinder.getRecentEpisodes().toString().contains("Lighthouse Keeper") && page.getString(R.string.exo_controls_pause_description)
                .equals(Shadows.shadowOf(service).getLastForegroundNotification().actions[1].title.toString()));
        Shadows.shadowOf(service).getLastForegroundNotification().actions[1].actionIntent.send();
        waitFor(() -> !service.localBinder.service.player.getPlayWhenReady());

        page.tabBar.getChildAt(1).performClick();
        waitFor(() -> page.getCurrentFragment() instanceof unnamed.PodcastRecommendFragment);
        tapMore(page, page.getString(R.string.recently_played));
        PodcastFeedFragment history = (PodcastFeedFragment) page.getCurrentFragment();
        org.json.JSONArray played = page.playerBinder.getRecentEpisodes();
        assertEquals(played.length(), history.items.size());
        for (int i = 0; i < played.length(); i++)
            assertEquals(played.getJSONObject(i).getString("title"), ((EpisodeItem) history.items.get(i)).title);
        assertTrue(played.toString().contains("Pilot") && played.toString().contains("Lighthouse Keeper"));
        assertEquals(service.localBinder.service.currentSong.name, ((EpisodeItem) history.items.get(0)).title);
    }

    @Test
    public void theSearchsMp3MoreOpensTheDevicesSongsSearchedForTheQuery() throws Exception {
        Robolectric.setupContentProvider(OfflineMusicTest.DeviceMediaStore.class, MediaStore.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainPage page = MyMusicTest.fromLauncher();
        waitFor(() -> page.localSongs.size() == 3);
        page.searchEditText.setText("Night");
        page.searchEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> page.getCurrentFragment() instanceof unnamed.SearchResultsFragment);
        tapMore(page, page.getString(R.string.my_mp3_music));

        OfflineMusicFragment mp3 = (OfflineMusicFragment) page.getCurrentFragment();
        waitFor(() -> mp3.adapter != null && mp3.adapter.songView != null && mp3.adapter.songView.getCount() == 1);
        assertEquals(OfflineMusicFragment.PageType.MP3_PAGE_SONGS.ordinal(), mp3.viewPager.getCurrentItem());
        assertEquals("Night", mp3.adapter.searchField.getText().toString());
        assertEquals("Night Train", ((unnamed.SongRowItem) mp3.adapter.songView.getItemAtPosition(0)).title);
    }

    @Test
    public void aPodcastPagesShowFeedMoreOpensItsChannelsFeed() throws Exception {
        MainPage page = MyMusicTest.fromLauncher();
        openPodcast(page, "Night Shift Stories");
        tapMore(page, page.getString(R.string.podcast_show_feed));

        PodcastShowFragment feed = (PodcastShowFragment) page.getCurrentFragment();
        assertEquals("ch01", feed.channelId);
        waitFor(() -> feed.items.size() == 3);
        assertEquals("Lighthouse Keeper", ((unnamed.EpisodeFeedItem) feed.items.get(1)).episodeData.title);
    }

    @Test
    public void theAddSongsPagesSearchButtonOpensTheSearch() throws Exception {
        MainPage page = MyMusicTest.fromLauncher();
        MyMusicTest.openMyMusic(page);
        MyMusicTest.rowView(page, MyMusicTest.row(page, unnamed.CreatePlaylistItem.class)).performClick();
        MyMusicTest.enterName("Paper Kites");
        waitFor(() -> page.getCurrentFragment() instanceof unnamed.RecommendFragment && page.getCurrentFragment().getView() != null);
        page.getCurrentFragment().getView().findViewById(R.id.search_btn).performClick();
        assertTrue(page.searchEditText.hasFocus());
        assertEquals(View.VISIBLE, page.searchDropDown.getVisibility());
    }

    @Test
    public void anEmptyDevicePlaylistsTapOpensTheDevicesSongs() throws Exception {
        Robolectric.setupContentProvider(StoreWithAnEmptyPlaylist.class, MediaStore.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainPage page = MyMusicTest.fromLauncher();
        MyMusicTest.openMyMusic(page);
        MyMusicTest.tap(page, MyMusicTest.playlistRow(page, "PLAYLISTMP3ID"));
        waitFor(() -> page.getCurrentFragment() instanceof OfflineMusicFragment);
        OfflineMusicFragment mp3 = (OfflineMusicFragment) page.getCurrentFragment();
        ListView devicePlaylists = mp3.adapter.playlistView;
        waitFor(() -> devicePlaylists.getCount() == 2);
        devicePlaylists.performItemClick(devicePlaylists.getAdapter().getView(1, null, devicePlaylists), 1, 1);
        SongFragment playlist = (SongFragment) page.getCurrentFragment();
        assertEquals(page.getString(R.string.choose_offline_music), playlist.emptyText.getText().toString());
        playlist.emptySearchButton.performClick();
        waitFor(() -> page.getCurrentFragment() instanceof OfflineMusicFragment && page.getCurrentFragment() != mp3);
        assertEquals(OfflineMusicFragment.PageType.MP3_PAGE_SONGS.ordinal(), ((OfflineMusicFragment) page.getCurrentFragment()).viewPager.getCurrentItem());
    }

    @Test
    public void aGenrePageOpenedBeforeTheSettingsArriveReloadsWhenTheyDo() throws Exception {
        MainPage page = MyMusicTest.fromLauncher();
        MusicTabFragment tab = (MusicTabFragment) page.getCurrentFragment();
        tab.tabLayout.getTabAt(MusicTabFragment.MusicTab.TAB_GENRE.ordinal()).view.performClick();
        tapRow(page, "Chill");
        VectorFragment genre = (VectorFragment) page.getCurrentFragment();
        waitFor(() -> genre.items.size() == 3);
        ContainerItem shown = genre.items.get(0);

        SettingsTest.runStartedServices();
        waitFor(() -> genre.items.size() == 3 && genre.items.get(0) != shown);
    }

    /** Taps the row of the shown page's list (not My Music's) that shows that text, once it shows. */
    static void tapListRow(MainPage page, String text) throws InterruptedException {
        View[] row = new View[1];
        waitFor(() -> page.getCurrentFragment() instanceof PageListFragment && page.getCurrentFragment() != page.libraryFragment
                && (row[0] = CarModeTest.viewWithText(((PageListFragment) page.getCurrentFragment()).listView, text)) != null);
        ListView list = ((PageListFragment) page.getCurrentFragment()).listView;
        while (row[0].getParent() != list) row[0] = (View) row[0].getParent();
        list.performItemClick(row[0], list.getPositionForView(row[0]), 0);
    }

    @Test
    public void linksToTheFollowedArtistsAndSubscribedPlaylistsListTheAccountsAndTheirRowsOpenThem() throws Exception {
        MainPage page = ServerPlaylistsTest.loggedIn("mira.solberg@example.org");
        // The Lanterns followed from their page's header, Chill Evening Drive subscribed with its page's heart.
        new UriHandler(page).handleUrl("https://www.musicapp.example/user/ar01");
        waitFor(() -> page.findViewById(R.id.iv_header_playlist_follow) != null && page.findViewById(R.id.iv_header_playlist_follow).isShown());
        page.findViewById(R.id.iv_header_playlist_follow).performClick();
        waitFor(() -> page.isFollowed("ar01", false));
        new UriHandler(page).handleUrl("https://www.musicapp.example/playlist/p001");
        waitFor(() -> page.getCurrentFragment() instanceof SongFragment && ((SongFragment) page.getCurrentFragment()).songs.size() == 6);
        ServerPlaylistsTest.tapHeart((SongFragment) page.getCurrentFragment());
        waitFor(() -> ServerPlaylistsTest.subscribed(page, "p001"));

        new UriHandler(page).handleUrl("https://www.musicapp.example/api/page/subscribedArtists");
        tapListRow(page, "The Lanterns");
        waitFor(() -> page.getCurrentFragment() instanceof VectorFragment && "ar01".equals(((VectorFragment) page.getCurrentFragment()).vectorId));
        MainPage pushed = PushTest.tap("m1", "url", "https://www.musicapp.example/api/page/subscribedPlaylists");
        tapListRow(pushed, "Chill Evening Drive");
        waitFor(() -> pushed.getCurrentFragment() instanceof SongFragment && "p001".equals(((SongFragment) pushed.getCurrentFragment()).playlist.id));
    }

    @Test
    public void aPushedLinkToTheFollowedArtistsOfAnAccountWithNoneShowsTheHintWhoseSearchOpensTheSearch() throws Exception {
        MyMusicTest.fromLauncher();
        MainPage page = PushTest.tap("m1", "url", "https://www.musicapp.example/api/page/subscribedArtists");
        waitFor(() -> page.getCurrentFragment() != page.libraryFragment && page.getCurrentFragment() instanceof PageListFragment
                && ((PageListFragment) page.getCurrentFragment()).emptySearch.isShown());
        PageListFragment artists = (PageListFragment) page.getCurrentFragment();
        assertEquals(page.getString(R.string.my_favorite_artists), artists.emptyTitle.getText().toString());
        assertEquals(page.getString(R.string.mypage_no_fav_artists_hint), artists.emptyMessage.getText().toString());
        assertTrue(readsOn((android.widget.TextView) CarModeTest.viewWithText(artists.emptySearch, page.getString(R.string.search_verb)), artists.emptySearch));
        PodcastTest.tap(artists.emptySearch);
        waitFor(() -> page.searchEditText.hasFocus());
        assertEquals(View.VISIBLE, page.searchDropDown.getVisibility());
    }
}
