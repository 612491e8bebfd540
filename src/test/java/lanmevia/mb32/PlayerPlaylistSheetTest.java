package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Iterator;

import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32k.R;
import unnamed.AppConstants;
import unnamed.CreatePlaylistAction;
import unnamed.CreatePlaylistItem;
import unnamed.PlaylistItemAdapter;

/**
 * The floating player's playlist sheet (the music service's own, over other apps): it lists the
 * user's playlists, adds the playing song to the one picked, and its create row makes a new
 * playlist with the song.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPlaylistSheetTest extends PlayerTestSupport {

    /** The player's add button: the sheet the music service shows for the playing song. */
    static ListView playerSheet(MixerBoxMusicPlayerService service) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        PlayerTest.fromPlayer(service, AppConstants.MessageType.MSG_PLAYER_ADD_SONG, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
    }

    /** The sheet's row of the playlist with that title, or -1. */
    static int rowOf(ListView sheet, String title) {
        for (int i = 0; i < sheet.getCount(); i++)
            if (sheet.getItemAtPosition(i) instanceof PlaylistItemAdapter
                    && title.equals(((PlaylistItemAdapter) sheet.getItemAtPosition(i)).json.optString("title")))
                return i;
        return -1;
    }

    /** The songs (YouTube ids) of the server's playlist of that user with that name, or null. */
    static String songsOf(String user, String name) {
        JSONObject playlists = backend.library(user).optJSONObject("playlists");
        for (Iterator<String> ids = playlists.keys(); ids.hasNext(); ) {
            JSONObject playlist = playlists.optJSONObject(ids.next());
            if (playlist.optString("name").equals(name)) return playlist.optJSONArray("songs").toString();
        }
        return null;
    }

    @Test
    public void aSignedInUsersPlayerSheetListsTheirPlaylistsAndItsCreateRowMakesOneWithTheSong() throws Exception {
        SocialTestSupport.User user = SocialTestSupport.signInApp("listener@example.com");
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = PlayerTest.playCatalogSongs(2);
        String playing = PlaylistsTest.catalogSongs(1).get(0).ytId;
        new CreatePlaylistAction(page, false, null, null).onInput("Workout");
        waitFor(() -> PlaylistsTest.playlistId(page, "Workout") != null);

        // The sheet lists the playlist; the playing song goes into it.
        ListView sheet = playerSheet(service);
        int workout = rowOf(sheet, "Workout");
        sheet.performItemClick(null, workout, workout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        waitFor(() -> ("[\"" + playing + "\"]").equals(songsOf(user.token, "Workout")));

        // Its create row hands over to one name dialog, over the player too; the new playlist
        // holds the song.
        sheet = playerSheet(service);
        Dialog sheetDialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < sheet.getCount(); i++)
            if (sheet.getItemAtPosition(i) instanceof CreatePlaylistItem)
                sheet.getAdapter().getView(i, null, sheet).performClick();
        assertFalse(sheetDialog.isShowing());
        Dialog name = ShadowDialog.getLatestDialog();
        MyMusicTest.enterName("Commute");
        waitFor(() -> ("[\"" + playing + "\"]").equals(songsOf(user.token, "Commute")));
        assertFalse(name.isShowing());

        // The sheet offers it from then on (once the app has its answer), and My Music lists both.
        waitFor(() -> unnamed.Preferences.getLargeString(page, "myplaylists", "").contains("Commute"));
        assertTrue(rowOf(playerSheet(service), "Commute") >= 0);
        MyMusicTest.openMyMusic(page);
        waitFor(() -> MyMusicTest.namedRow(page, "Commute") != null);
        assertNotNull(MyMusicTest.namedRow(page, "Workout"));
    }

    @Test
    public void aGuestsPlayerSheetListsThePlaylistsKeptOnTheDeviceAndAddsTheSongThere() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = PlayerTest.playCatalogSongs(2);
        new CreatePlaylistAction(page, false, null, null).onInput("Favorites");
        page.refreshPlaylists();
        String favorites = PlaylistsTest.playlistId(page, "Favorites");

        ListView sheet = playerSheet(service);
        int row = rowOf(sheet, "Favorites");
        sheet.performItemClick(null, row, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        assertEquals(PlaylistsTest.catalogSongs(1).get(0).ytId, PlaylistsTest.storedSongs(page, favorites).get(0).ytId);
    }
}
