package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;
import unnamed.AddToPlaylistDialog;
import unnamed.AppConstants;
import unnamed.CarouselItem;
import unnamed.ContainerItem;
import unnamed.ContinuePlayingItem;
import unnamed.CreatePlaylistItem;
import unnamed.DividerListItem;
import unnamed.ListeningTracker;
import unnamed.LoginBannerItem;
import unnamed.MyPlaylistHeaderItem;
import unnamed.OfflineMusicFragment;
import unnamed.PageListFragment;
import unnamed.PlaylistItem2;
import unnamed.PlaylistSortFragment;
import unnamed.Preferences;
import unnamed.UriHandler;

/**
 * The My Music tab: the server page "Library" with the rows the device fills (the user's
 * playlists, history, liked songs, MP3, recently played), and what a user does there with a
 * playlist: create, fill, open, rename, reorder, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMusicTest extends PlayerTestSupport {

    /** As a returning user starts the app: the launcher leads to the main page. */
    static MainPage fromLauncher() throws Exception {
        Preferences.putInt(RuntimeEnvironment.getApplication(), "opentimecount", 5);
        Intent main = nextStarted(Robolectric.buildActivity(LoginBridge.class).setup().get());
        return Robolectric.buildActivity(MainPage.class, main).setup().get();
    }

    /** Taps the tab bar's My Music and waits for the library's rows. */
    static PageListFragment openMyMusic(MainPage page) throws Exception {
        page.tabBar.getChildAt(MainPage.LIBRARY_TAB).performClick();
        waitFor(() -> page.getCurrentFragment() == page.libraryFragment && row(page, MyPlaylistHeaderItem.class) != null);
        return page.libraryFragment;
    }

    /** The library's first row of that type, or null. */
    static <T extends ContainerItem> T row(MainPage page, Class<T> type) {
        return row(page, type, item -> true);
    }

    /** The library's first row of that type that meets the condition, or null. */
    static <T extends ContainerItem> T row(MainPage page, Class<T> type, java.util.function.Predicate<T> condition) {
        PageListFragment library = page.libraryFragment;
        for (int i = 0; library.adapter != null && i < library.adapter.getCount(); i++)
            if (type.isInstance(library.adapter.itemAt(i)) && condition.test(type.cast(library.adapter.itemAt(i))))
                return type.cast(library.adapter.itemAt(i));
        return null;
    }

    /** The library's playlist row of that playlist id (or sentinel ref), or null. */
    static PlaylistItem2 playlistRow(MainPage page, String ref) {
        return row(page, PlaylistItem2.class, playlist -> ref.equals(playlist.ref));
    }

    /** The library's row of the playlist with that name, or null. */
    static PlaylistItem2 namedRow(MainPage page, String name) {
        return row(page, PlaylistItem2.class, playlist -> name.equals(playlist.name));
    }

    /** The view the library's list shows for a row. */
    static View rowView(MainPage page, ContainerItem item) {
        PageListFragment library = page.libraryFragment;
        return library.adapter.getView(library.adapter.items.indexOf(item), null, library.listView);
    }

    /** A tap on a row of the library's list. */
    static void tap(MainPage page, ContainerItem item) {
        PageListFragment library = page.libraryFragment;
        int index = library.adapter.items.indexOf(item);
        library.listView.performItemClick(rowView(page, item), index + library.listView.getHeaderViewsCount(), index);
    }

    /** Types a name into the bottom sheet that asks for one and confirms it. */
    static void enterName(String name) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.et_dialog_bottom_sheet_edittext)).setText(name);
        sheet.findViewById(R.id.btn_dialog_yes).performClick();
    }

    /** Picks the entry with that text in the row menu that the row's "more" button opens. */
    static void fromRowMenu(MainPage page, PlaylistItem2 item, int text) {
        rowView(page, item).findViewById(R.id.btn_play).performClick();
        fromMenu(page, text);
    }

    /** Picks the entry with that text in the menu that shows. */
    static void fromMenu(MainPage page, int text) {
        ViewGroup menu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(page.getString(text))) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + page.getString(text));
    }

    /** Back until the library shows again. */
    static void backToLibrary(MainPage page) throws Exception {
        while (page.getCurrentFragment() != page.libraryFragment && page.getSupportFragmentManager().popBackStackImmediate()) {
        }
        waitFor(() -> page.getCurrentFragment() == page.libraryFragment);
    }

    @Test
    public void aNewUsersMyMusicShowsTheLoginEntryCreateRowHistoryLikedSongsMp3AndRecentlyPlayed() throws Exception {
        startPlayerService();
        MainPage page = fromLauncher();
        // A catalog playlist is played: its song goes to the history and the playlist to the recently played.
        SongFragment catalog = page.openPlaylist("p001", false, null, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        waitFor(() -> catalog.songs.size() == 6 && catalog.songListView.getCount() - catalog.songListView.getHeaderViewsCount() >= 6); // its rows show
        catalog.playSongAt(0, false);
        waitFor(() -> page.dbHelper.getSongCount("PLAYLISTHISTORYID") == 1);
        // and a song is liked from its add sheet.
        AddToPlaylistDialog add = new AddToPlaylistDialog(page, catalog.songs.get(1), AppConstants.PlaySource.ADD_BUTTON);
        add.selectItem(add.items.indexOf(add.likedSongsItem));

        openMyMusic(page);
        ArrayList<ContainerItem> rows = new ArrayList<>(page.libraryFragment.adapter.items);
        // The launcher signed the new user in with the device's guest account: no login banner,
        // the email login entry instead of a profile header.
        assertTrue(rows.get(0) instanceof DividerListItem);
        assertNull(row(page, LoginBannerItem.class));
        assertNull(row(page, unnamed.MyProfileItem.class));
        assertTrue(rows.get(1) instanceof CreatePlaylistItem);
        assertEquals("PLAYLISTLIKEDMUSICID", ((PlaylistItem2) rows.get(2)).ref);
        assertEquals("PLAYLISTHISTORYID", ((PlaylistItem2) rows.get(3)).ref);
        assertEquals("PLAYLISTMP3ID", ((PlaylistItem2) rows.get(4)).ref);
        // (The row that continues the song played last is hidden while the player holds it.)
        assertEquals(View.GONE, rowView(page, rows.get(5)).getVisibility());
        CarouselItem recent = (CarouselItem) rows.get(6);
        assertTrue(recent.continuePlay);
        JSONArray recentItems = recent.data.getJSONArray("items");
        assertEquals(1, recentItems.length());
        assertEquals("p001", recentItems.getJSONObject(0).getString("ref"));
        assertNotNull(row(page, MyPlaylistHeaderItem.class));
        // No playlist subscribed yet: the hint under the user's playlists tells how to get one.
        assertEquals(View.VISIBLE, rowView(page, row(page, unnamed.FavoriteHintItem.class)).getVisibility());
        assertTrue(((TextView) rowView(page, rows.get(3)).findViewById(R.id.tv_playlist_subtext)).getText().toString().startsWith("1"));

        // The history opens with the played song, the liked songs with the liked one.
        tap(page, rows.get(3));
        waitFor(() -> page.getCurrentFragment() instanceof SongFragment && ((SongFragment) page.getCurrentFragment()).songs.size() == 1);
        assertEquals(catalog.songs.get(0).ytId, ((SongFragment) page.getCurrentFragment()).songs.get(0).ytId);
        backToLibrary(page);
        tap(page, playlistRow(page, "PLAYLISTLIKEDMUSICID"));
        waitFor(() -> page.getCurrentFragment() instanceof SongFragment && ((SongFragment) page.getCurrentFragment()).songs.size() == 1);
        assertEquals(catalog.songs.get(1).ytId, ((SongFragment) page.getCurrentFragment()).songs.get(0).ytId);
        backToLibrary(page);
        // The MP3 row opens the device's music.
        tap(page, playlistRow(page, "PLAYLISTMP3ID"));
        waitFor(() -> page.getCurrentFragment() instanceof OfflineMusicFragment);

        // Another tab, then My Music again: the library shows as it was.
        page.tabBar.getChildAt(0).performClick();
        openMyMusic(page);
        assertFalse(page.libraryFragment.isHidden());
        assertNotNull(playlistRow(page, "PLAYLISTHISTORYID"));
    }

    @Test
    public void myMusicContinuesTheSongPlayedLastAtTheNextStartsAndItsRowCloses() throws Exception {
        startPlayerService();
        MainPage first = fromLauncher();
        SongFragment catalog = first.openPlaylist("p001", false, null, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        waitFor(() -> catalog.songs.size() == 6 && catalog.songListView.getCount() - catalog.songListView.getHeaderViewsCount() >= 6); // its rows show
        catalog.playSongAt(2, false);
        waitFor(() -> first.dbHelper.getSongCount("PLAYLISTHISTORYID") == 1);

        // The next start, with nothing playing: My Music offers the song again; its row closes.
        startPlayerService();
        MainPage second = fromLauncher();
        openMyMusic(second);
        View row = rowView(second, row(second, ContinuePlayingItem.class));
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(catalog.songs.get(2).name, ((TextView) row.findViewById(R.id.tv_playlist_maintext)).getText().toString());
        row.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, row.getVisibility());

        // The start after: a tap on the row plays the song.
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage third = fromLauncher();
        openMyMusic(third);
        tap(third, row(third, ContinuePlayingItem.class));
        waitFor(() -> service.getSelectedSong() != null && catalog.songs.get(2).ytId.equals(service.getSelectedSong().ytId));
    }

    @Test
    public void theContinueRowClosedAfterTheLibraryIsRebuiltStaysClosed() throws Exception {
        startPlayerService();
        MainPage first = fromLauncher();
        SongFragment catalog = first.openPlaylist("p001", false, null, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        waitFor(() -> catalog.songs.size() == 6 && catalog.songListView.getCount() - catalog.songListView.getHeaderViewsCount() >= 6);
        catalog.playSongAt(2, false);
        waitFor(() -> first.dbHelper.getSongCount("PLAYLISTHISTORYID") == 1);

        // The next start: a new playlist rebuilds the library, whose list shows the new continue
        // row in the view it had; the row closes, and stays closed when scrolled away and back.
        startPlayerService();
        MainPage second = fromLauncher();
        openMyMusic(second);
        ContinuePlayingItem before = row(second, ContinuePlayingItem.class);
        scrollToContinueRow(second);
        rowView(second, row(second, CreatePlaylistItem.class)).performClick();
        enterName("Road Trip");
        backToLibrary(second);
        waitFor(() -> namedRow(second, "Road Trip") != null && row(second, ContinuePlayingItem.class) != before);
        // (the rebuilds the start and the new playlist asked for have all come in: the row stays
        // the same item for a second)
        ContinuePlayingItem[] seen = {null};
        int[] steady = {0};
        waitFor(() -> {
            steady[0] = row(second, ContinuePlayingItem.class) == seen[0] ? steady[0] + 1 : 0;
            seen[0] = row(second, ContinuePlayingItem.class);
            return steady[0] >= 40;
        });
        scrollToContinueRow(second).findViewById(R.id.iv_close).performClick();
        second.libraryFragment.listView.setSelection(0);
        waitFor(() -> second.libraryFragment.listView.getFirstVisiblePosition() == 0);
        assertEquals(View.GONE, scrollToContinueRow(second).getVisibility());
    }

    /** Scrolls the library's list to the continue row; the view the list shows it in. */
    static View scrollToContinueRow(MainPage page) throws Exception {
        ListView list = page.libraryFragment.listView;
        list.setSelection(page.libraryFragment.adapter.items.indexOf(row(page, ContinuePlayingItem.class)) + list.getHeaderViewsCount());
        View[] shown = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++)
                if (list.getChildAt(i).getTag() instanceof ContinuePlayingItem.ContinuePlayingHolder) shown[0] = list.getChildAt(i);
            return shown[0] != null;
        });
        return shown[0];
    }

    @Test
    public void myMusicsFirstRowShowsBelowTheToolbarAfterTheMusicAndPodcastTabs() throws Exception {
        MainPage page = fromLauncher();
        page.tabBar.getChildAt(1).performClick();
        openMyMusic(page);
        assertEquals(page.findViewById(R.id.main_toolbar).getHeight(),
                ((ViewGroup.MarginLayoutParams) page.findViewById(R.id.main_container).getLayoutParams()).topMargin);
    }

    @Test
    public void aPlaylistTheUserKeepsOnTheServerOpensWithItsSongs() throws Exception {
        SocialTestSupport.User me = SocialTestSupport.signInApp("lou@example.org");
        // made and filled on another device of the account
        String id = SocialTestSupport.call("mChangePlaylist?action=create&name=Road%20Songs&accessToken=" + me.token, null).getString("mChangePlaylist");
        String ytId = "rhTuvqCdmPG";
        SocialTestSupport.call("mChangePlaylist?action=batchAdd&id=" + id + "&music%5B0%5D%5Bf%5D=" + ytId + "&accessToken=" + me.token, null);
        MainPage page = fromLauncher();
        openMyMusic(page);
        waitFor(() -> playlistRow(page, id) != null);

        tap(page, playlistRow(page, id));
        waitFor(() -> page.getCurrentFragment() instanceof SongFragment && ((SongFragment) page.getCurrentFragment()).songs.size() == 1);
        assertEquals(ytId, ((SongFragment) page.getCurrentFragment()).songs.get(0).ytId);
    }

    @Test
    public void aPlaylistIsCreatedFilledOpenedRenamedReorderedAndDeleted() throws Exception {
        MainPage page = fromLauncher();
        openMyMusic(page);

        // The create row asks for the name; the new playlist's page opens, and as it is empty,
        // the page to add songs to it.
        for (String name : new String[]{"Road Trip", "Morning"}) {
            rowView(page, row(page, CreatePlaylistItem.class)).performClick();
            enterName(name);
            waitFor(() -> page.getCurrentFragment() instanceof unnamed.RecommendFragment);
            backToLibrary(page);
        }
        waitFor(() -> namedRow(page, "Road Trip") != null && namedRow(page, "Morning") != null);
        String roadTrip = namedRow(page, "Road Trip").ref;

        // Songs of the catalog are added to it.
        ArrayList<SongItem> songs = PlaylistsTest.catalogSongs(3);
        AddToPlaylistDialog add = new AddToPlaylistDialog(page, songs, AppConstants.PlaySource.BATCH_ADD_BUTTON);
        for (int i = 0; i < add.items.size(); i++)
            if (add.items.get(i) instanceof PlaylistItem2 && roadTrip.equals(((PlaylistItem2) add.items.get(i)).ref)) add.selectItem(i);
        add.confirmButton.performClick();
        waitFor(() -> ((TextView) rowView(page, namedRow(page, "Road Trip")).findViewById(R.id.tv_playlist_subtext)).getText().toString().startsWith("3"));

        // Opened from the library, it shows its songs.
        tap(page, namedRow(page, "Road Trip"));
        waitFor(() -> page.getCurrentFragment() instanceof SongFragment && ((SongFragment) page.getCurrentFragment()).songs.size() == 3);
        assertEquals(songs.get(0).name, ((SongFragment) page.getCurrentFragment()).songs.get(0).name);
        backToLibrary(page);

        // Its row's menu renames it,
        fromRowMenu(page, namedRow(page, "Road Trip"), R.string.rename_playlist);
        enterName("Night Drive");
        waitFor(() -> namedRow(page, "Night Drive") != null);
        assertEquals(roadTrip, namedRow(page, "Night Drive").ref);

        // reorders the playlists (the last one is dragged to the top),
        fromRowMenu(page, namedRow(page, "Night Drive"), R.string.sort_playlist);
        PlaylistSortFragment sort = (PlaylistSortFragment) page.getCurrentFragment();
        assertEquals("[Night Drive, Morning]", names(sort.playlists));
        sort.dropListener.drop(1, 0);
        backToLibrary(page);
        waitFor(() -> page.libraryFragment.adapter.items.indexOf(namedRow(page, "Morning"))
                < page.libraryFragment.adapter.items.indexOf(namedRow(page, "Night Drive")));

        // and deletes it with its songs.
        fromRowMenu(page, namedRow(page, "Night Drive"), R.string.dialog_title_remove_playlist);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> namedRow(page, "Night Drive") == null && namedRow(page, "Morning") != null);
        assertEquals(0, page.dbHelper.getSongCount(roadTrip));
    }

    @Test
    public void aGuestsNewPlaylistIsFilledFromItsAddSongsPageAndPlaysTheTappedRow() throws Exception {
        startPlayerService();
        // a guest once the remote settings have loaded (the device's own login)
        MainPage page = SettingsTest.startPage();
        openMyMusic(page);
        rowView(page, row(page, CreatePlaylistItem.class)).performClick();
        enterName("Paper Kites");
        addTwoRecommended(page);
        backToLibrary(page);
        waitFor(() -> ((TextView) rowView(page, namedRow(page, "Paper Kites")).findViewById(R.id.tv_playlist_subtext)).getText().toString().startsWith("2"));

        eachTappedRowPlaysThatRow(page, "Paper Kites", 2);
    }

    /** On the add-songs page that a new playlist opens, the + of two recommended songs adds them. */
    static void addTwoRecommended(MainPage page) throws Exception {
        waitFor(() -> page.getCurrentFragment() instanceof unnamed.RecommendFragment
                && ((unnamed.RecommendFragment) page.getCurrentFragment()).recommendedList.getCount() > 2);
        ListView recommended = ((unnamed.RecommendFragment) page.getCurrentFragment()).recommendedList;
        for (int i = 0, added = 0; added < 2; i++) {
            if (recommended.getItemAtPosition(i) instanceof unnamed.SongRowItem) {
                recommended.getAdapter().getView(i, null, recommended).findViewById(R.id.music_item_add).performClick();
                added++;
            }
        }
    }

    /** Opens the named playlist of My Music, which holds that many songs: each tapped row plays that row. */
    static void eachTappedRowPlaysThatRow(MainPage page, String playlist, int songs) throws Exception {
        tap(page, namedRow(page, playlist));
        waitFor(() -> page.getCurrentFragment() instanceof SongFragment && ((SongFragment) page.getCurrentFragment()).songs.size() == songs
                && ((SongFragment) page.getCurrentFragment()).songListView.getCount() - ((SongFragment) page.getCurrentFragment()).songListView.getHeaderViewsCount() >= songs); // its rows show
        SongFragment fragment = (SongFragment) page.getCurrentFragment();
        for (int row = 0; row < fragment.songListView.getCount(); row++) {
            if (fragment.songListView.getItemAtPosition(row) instanceof unnamed.SongRowItem) {
                String tapped = ((unnamed.SongRowItem) fragment.songListView.getItemAtPosition(row)).title;
                fragment.songListView.performItemClick(null, row, row);
                waitFor(() -> page.playerBinder.getCurrentSong() != null && tapped.equals(page.playerBinder.getCurrentSong().name));
            }
        }
    }

    @Test
    public void myMusicsRowsAreBuiltOnTheMainThreadWhichShowsThem() throws Exception {
        MainPage page = fromLauncher();
        page.tabBar.getChildAt(MainPage.LIBRARY_TAB).performClick();
        // The page's answer comes while the main thread is busy: the rows it reads stay as they are.
        Thread.sleep(1000);
        assertTrue(page.libraryFragment.items.isEmpty());
        waitFor(() -> row(page, MyPlaylistHeaderItem.class) != null);
    }

    @Test
    public void aThemeAppliedTwiceBuildsThePageAgainWithTheLibraryBelowTheReferralPage() throws Exception {
        ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
        openMyMusic(controller.get());
        assertTrue(new UriHandler(controller.get()).handleUrl("https://www.musicapp.example/tab/referral"));
        waitFor(() -> controller.get().getCurrentFragment() instanceof unnamed.ReferralBonusPage);
        // A theme, then Default: each applied theme builds the page again (MainPage.onThemeApplied).
        controller.recreate();
        waitFor(() -> controller.get().getCurrentFragment() != null);
        controller.recreate();
        waitFor(() -> controller.get().getCurrentFragment() != null);
        openMyMusic(controller.get());
    }

    static String names(ArrayList<lanmevia.mb32.classes.PlaylistItem> playlists) {
        ArrayList<String> names = new ArrayList<>();
        for (lanmevia.mb32.classes.PlaylistItem playlist : playlists) names.add(playlist.name);
        return names.toString();
    }

    @Test
    public void theAddSheetsCreateRowAsksForTheNameOnceAndLeavesNoDialog() throws Exception {
        MainPage page = fromLauncher();
        SongItem song = PlaylistsTest.catalogSongs(1).get(0);
        MixerBoxUtils.showAddToPlaylist(page, song, "");
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = sheet.findViewById(R.id.lv_dialog);
        int before = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof CreatePlaylistItem)
                list.getAdapter().getView(i, null, list).performClick();
        assertEquals("one name dialog", before + 1, ShadowDialog.getShownDialogs().size());
        Dialog name = ShadowDialog.getLatestDialog();
        enterName("Gym");
        assertFalse(sheet.isShowing());
        assertFalse(name.isShowing());
        page.refreshPlaylists();
        assertEquals(song.ytId, PlaylistsTest.storedSongs(page, PlaylistsTest.playlistId(page, "Gym")).get(0).ytId);
    }

    @Test
    public void aSearchAndANewPlaylistEarnTheirAchievements() throws Exception {
        MainPage page = fromLauncher();
        page.searchEditText.setText("northbound");
        page.searchEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> unnamed.SubscriptionUtils.achievements.optInt("doSearch") == 1);

        openMyMusic(page);
        rowView(page, row(page, CreatePlaylistItem.class)).performClick();
        enterName("Road Trip");
        waitFor(() -> unnamed.SubscriptionUtils.achievements.optInt("createPlaylist") == 1);
        assertEquals("the search stays counted", 1, unnamed.SubscriptionUtils.achievements.optInt("doSearch"));
    }

    @Test
    public void myMusicsRecentRowsAndContinueRowFollowTheSongAndEpisodeJustPlayed() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = fromLauncher();
        openMyMusic(page);
        assertNull(row(page, ContinuePlayingItem.class));
        // A song of a catalog playlist, then an episode, played while the library stays open behind.
        SongFragment catalog = page.openPlaylist("p001", false, null, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        waitFor(() -> catalog.songs.size() == 6);
        PlayerTest.tapSong(catalog, "Northbound");
        EpisodePlayTest.playEpisode(page, "pc01", "Lighthouse Keeper");

        page.tabBar.getChildAt(MainPage.LIBRARY_TAB).performClick();
        waitFor(() -> row(page, CarouselItem.class, recent -> recent.continuePlay && recent.data.toString().contains("p001")) != null
                && row(page, CarouselItem.class, recent -> recent.continuePlayEpisodes && recent.data.toString().contains("Lighthouse Keeper")) != null
                && row(page, ContinuePlayingItem.class) != null);
        assertEquals("Northbound", row(page, ContinuePlayingItem.class).song.name);
        service.localBinder.service.onDestroy();
    }
}
