package lanmevia.mb32;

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
import unnamed.PlaylistItem2;
import unnamed.PlaylistItemAdapter;

/**
 * The floating player's playlist sheet (the music service's own, over other apps): it lists the
 * signed-in user's playlists, adds the playing song to the one picked, and its create row makes a
 * new playlist with the song. A guest's add button opens the page's sheet, over the device's
 * playlists.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPlaylistSheetTest extends PlayerTestSupport {

    /**
     * The player's add button: the sheet the music service shows for the playing song (the in-app
     * message a page's start fetches may show over it).
     */
    static ListView playerSheet(MixerBoxMusicPlayerService service) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        PlayerTest.fromPlayer(service, AppConstants.MessageType.MSG_PLAYER_ADD_SONG, null);
        waitFor(() -> PlayerTest.showingDialogWith(R.id.lv_dialog) != null && PlayerTest.showingDialogWith(R.id.lv_dialog) != before);
        return PlayerTest.showingDialogWith(R.id.lv_dialog).findViewById(R.id.lv_dialog);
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
        PlayerTest.showingDialogWith(R.id.lv_dialog).findViewById(R.id.btn_dialog_yes).performClick();
        waitFor(() -> ("[\"" + playing + "\"]").equals(songsOf(user.token, "Workout")));

        // Its create row hands over to one name dialog, over the player too; the new playlist
        // holds the song. Two are made so.
        for (String made : new String[]{"Commute", "Evening"}) {
            sheet = playerSheet(service);
            Dialog sheetDialog = PlayerTest.showingDialogWith(R.id.lv_dialog);
            for (int i = 0; i < sheet.getCount(); i++)
                if (sheet.getItemAtPosition(i) instanceof CreatePlaylistItem)
                    sheet.getAdapter().getView(i, null, sheet).performClick();
            assertFalse(sheetDialog.isShowing());
            Dialog name = ShadowDialog.getLatestDialog();
            MyMusicTest.enterName(made);
            waitFor(() -> ("[\"" + playing + "\"]").equals(songsOf(user.token, made)));
            assertFalse(name.isShowing());
            waitFor(() -> unnamed.Preferences.getLargeString(page, "myplaylists", "").contains(made));
        }

        // The sheet offers both from then on, and My Music lists all three.
        sheet = playerSheet(service);
        assertTrue(rowOf(sheet, "Commute") >= 0 && rowOf(sheet, "Evening") >= 0);
        MyMusicTest.openMyMusic(page);
        waitFor(() -> MyMusicTest.namedRow(page, "Commute") != null && MyMusicTest.namedRow(page, "Evening") != null);
        assertNotNull(MyMusicTest.namedRow(page, "Workout"));
    }

    @Test
    public void aGuestsPlayerAddButtonOpensThePagesSheetWhosePlaylistsListAndPlayTheTappedRow() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        // a guest once the remote settings have loaded (the device's own login)
        MainPage page = PlayerTest.playCatalogSongs(SettingsTest.startPage(), 3);
        java.util.ArrayList<lanmevia.mb32.classes.SongItem> songs = PlaylistsTest.catalogSongs(3);

        // Two playlists made from the player's add button, each with the song playing then; the
        // song playing after them joins the first one too.
        String[] names = {"Sunday Dishes", "Blue Motel"};
        for (int k = 0; k < 2; k++) {
            String name = names[k], next = songs.get(k + 1).ytId;
            ListView sheet = playerSheet(service);
            for (int i = 0; i < sheet.getCount(); i++)
                if (sheet.getItemAtPosition(i) instanceof CreatePlaylistItem)
                    sheet.getAdapter().getView(i, null, sheet).performClick();
            MyMusicTest.enterName(name);
            waitFor(() -> PlaylistsTest.playlistId(page, name) != null);
            PlayerTest.fromPlayer(service, AppConstants.MessageType.MSG_PLAYER_REQUEST_PLAY_NEXT, Boolean.TRUE);
            waitFor(() -> next.equals(page.playerBinder.getCurrentSong().ytId));
        }
        ListView sheet = playerSheet(service);
        assertTrue(pageRowOf(sheet, "Blue Motel") >= 0);
        int first = pageRowOf(sheet, "Sunday Dishes");
        sheet.performItemClick(null, first, first);
        PlayerTest.showingDialogWith(R.id.lv_dialog).findViewById(R.id.btn_dialog_yes).performClick();

        // Each tapped row of the playlist plays that row.
        MyMusicTest.openMyMusic(page);
        MyMusicTest.eachTappedRowPlaysThatRow(page, "Sunday Dishes", 2);
    }

    /** The page's sheet's row of the playlist with that name, or -1. */
    static int pageRowOf(ListView sheet, String name) {
        for (int i = 0; i < sheet.getCount(); i++)
            if (sheet.getItemAtPosition(i) instanceof PlaylistItem2 && name.equals(((PlaylistItem2) sheet.getItemAtPosition(i)).name))
                return i;
        return -1;
    }
}
