package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32k.R;
import unnamed.AddToPlaylistDialog;
import unnamed.AppConstants;
import unnamed.CreatePlaylistAction;
import unnamed.DialogUtils;
import unnamed.EditPlaylistsDialog;
import unnamed.PlaylistItem2;
import unnamed.PlaylistSortFragment;
import unnamed.ReorderEvent;
import unnamed.SongAliasDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * The library of a user who is not logged in: from the main page a playlist is created, filled
 * with songs of the catalog, reordered, kept over a restart of the page and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest extends AppTestSupport {

    static ArrayList<SongItem> catalogSongs(int count) throws Exception {
        InputStream in = PlaylistsTest.class.getResourceAsStream("/stubs/songs.json");
        JSONArray songs = new JSONArray(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        ArrayList<SongItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) items.add(new SongItem(songs.getJSONObject(i)));
        return items;
    }

    /** The songs of a local playlist as its song page reads them (id = row id). */
    static ArrayList<SongItem> storedSongs(MainPage page, String id) {
        ArrayList<SongItem> songs = new ArrayList<>();
        Cursor cursor = page.dbHelper.queryPlaylistSongs(id);
        while (cursor.moveToNext())
            songs.add(new SongItem(cursor.getString(0), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getInt(5), cursor.getInt(6), cursor.getString(7), true));
        cursor.close();
        return songs;
    }

    static String playlistId(MainPage page, String name) {
        for (PlaylistItem playlist : page.playlists) if (playlist.name.equals(name)) return playlist.id;
        return null;
    }

    @Test
    public void createFillKeepOverRestartAndDelete() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.goToLibrary();
        waitFor(() -> page.getCurrentFragment() == page.libraryFragment && page.libraryFragment.hasItems());

        new CreatePlaylistAction(page, false, null, null).onInput("Road Trip");
        waitFor(() -> playlistId(page, "Road Trip") != null);
        String id = playlistId(page, "Road Trip");

        ArrayList<SongItem> songs = catalogSongs(3);
        AddToPlaylistDialog add = new AddToPlaylistDialog(page, songs, AppConstants.PlaySource.BATCH_ADD_BUTTON);
        for (int i = 0; i < add.items.size(); i++)
            if (add.items.get(i) instanceof PlaylistItem2 && id.equals(((PlaylistItem2) add.items.get(i)).ref)) add.selectItem(i);
        add.confirmButton.performClick();
        assertEquals(3, page.dbHelper.getSongCount(id));

        // The song page's reorder mode: the last song is dragged to the top, then the page is left.
        EventBus.getDefault().post(new ReorderEvent(page.getPlaylist(id), storedSongs(page, id), 2));
        PlaylistSortFragment sort = (PlaylistSortFragment) page.getCurrentFragment();
        sort.dropListener.drop(2, 0);
        page.getSupportFragmentManager().popBackStackImmediate();

        // A restart of the program: a new main page reads the library from the same store.
        MainPage restarted = Robolectric.buildActivity(MainPage.class).setup().get();
        restarted.goToLibrary();
        waitFor(() -> MyMusicTest.playlistRow(restarted, id) != null);
        ArrayList<String> titles = new ArrayList<>();
        for (SongItem song : storedSongs(restarted, id)) titles.add(song.name);
        assertEquals("[Cold Coffee Morning, Midnight Harbor, Paper Satellites]", titles.toString());

        DialogUtils.showDeleteDialog(restarted, restarted.getPlaylist(id), null, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> playlistId(restarted, "Road Trip") == null);
        assertEquals(0, restarted.dbHelper.getSongCount(id));
    }

    @Test
    public void aSongPagesSortRowOrdersItsSongsByTheNameChosen() throws Exception {
        MainPage page = MyMusicTest.fromLauncher();
        lanmevia.mb32.fragments.SongFragment songs = page.openPlaylist("p004", false, null, unnamed.ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        waitFor(() -> songs.songs.size() == 5 && songs.getView().findViewById(R.id.sortView) != null);
        songs.getView().findViewById(R.id.sortView).performClick();
        android.view.ViewGroup menu = (android.view.ViewGroup) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Name (Z to A)", ((android.widget.TextView) menu.getChildAt(1)).getText().toString());
        menu.getChildAt(1).performClick();

        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < songs.songListView.getCount(); i++)
            if (songs.songListView.getItemAtPosition(i) instanceof unnamed.SongRowItem)
                titles.add(((unnamed.SongRowItem) songs.songListView.getItemAtPosition(i)).title);
        assertEquals("[Runaway Static, Night Swim, Neon Rain, Lighthouse Code, Ghost Town Disco]", titles.toString());
    }

    @Test
    public void anEmptyNameCreatesNoPlaylist() {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        new CreatePlaylistAction(page, false, null, null).onInput("");
        page.refreshPlaylists();
        assertTrue(page.playlists.isEmpty());
    }

    @Test
    public void aSongKeepsTheTitleAndArtistTheUserGaveIt() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        SongItem song = catalogSongs(1).get(0);
        SongAliasDialog alias = new SongAliasDialog(page, song, () -> { });
        alias.songNameInput.setText("");
        assertFalse("an empty title cannot be saved", alias.okButton.isEnabled());
        alias.songNameInput.setText("Harbor at Midnight");
        alias.artistInput.setText("Lanterns");
        alias.okButton.performClick();

        MainPage restarted = Robolectric.buildActivity(MainPage.class).setup().get();
        assertEquals("Harbor at Midnight", restarted.getAlias(song.ytId, 0));
        assertEquals("Lanterns", restarted.getAlias(song.ytId, 1));
    }

    @Test
    public void aLikedSongStaysLikedOverARestart() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        SongItem song = catalogSongs(1).get(0);
        AddToPlaylistDialog add = new AddToPlaylistDialog(page, song, AppConstants.PlaySource.ADD_BUTTON);
        add.selectItem(add.items.indexOf(add.likedSongsItem));

        MainPage restarted = Robolectric.buildActivity(MainPage.class).setup().get();
        restarted.goToLibrary();
        waitFor(() -> !restarted.likedSongs.isEmpty());
        assertEquals(song.ytId, restarted.likedSongs.get(0).ytId);
        assertNull("a liked song is not offered the liked list again",
                new AddToPlaylistDialog(restarted, song, AppConstants.PlaySource.ADD_BUTTON).likedSongsItem);
    }

    @Test
    public void severalPlaylistsAreDeletedTogether() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        for (String name : new String[]{"Morning", "Evening", "Night"})
            new CreatePlaylistAction(page, false, null, null).onInput(name);
        page.refreshPlaylists();

        EditPlaylistsDialog edit = new EditPlaylistsDialog(page, true);
        edit.deleteButton.performClick();
        assertEquals(page.getString(R.string.choose_at_least_one), ShadowToast.getTextOfLatestToast());
        assertEquals(3, page.playlists.size());

        edit.toggleItem(0);
        edit.toggleItem(2);
        edit.deleteButton.performClick();
        waitFor(() -> page.playlists.size() == 1);
        assertEquals("Evening", page.playlists.get(0).name);
    }
}
