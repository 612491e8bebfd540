package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.facebook.login.FacebookLoginAnswer;

import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.onboarding.EmailVerificationLoginActivity;
import lanmevia.mb32.onboarding.LoginOnboardingActivity;
import lanmevia.mb32k.R;
import unnamed.CreatePlaylistItem;
import unnamed.DividerListItem;
import unnamed.Preferences;
import unnamed.SearchMusicItem;
import unnamed.SearchResultsFragment;

/**
 * The playlists of a user logged in by email or Facebook, which the server keeps: made on My
 * Music (its page and the "playlist created" hint open it), filled from search and from the window
 * player's sheet with the count the server gives, renamed, locked, unlocked, emptied of a song and
 * deleted, a subscription ended, each kept over a restart; a change the server refuses is told.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerPlaylistsTest extends PlayerTestSupport {

    /**
     * From the launcher, My Music's login entry: the user logs in by email (the mail's link
     * opened), or by Facebook when email is null; the main page the login opens.
     */
    static MainPage loggedIn(String email) throws Exception {
        MainPage guest = MyMusicTest.fromLauncher();
        MyMusicTest.openMyMusic(guest);
        MyMusicTest.rowView(guest, MyMusicTest.row(guest, DividerListItem.class)).findViewById(R.id.divider_content).performClick();
        LoginOnboardingActivity login = Robolectric.buildActivity(LoginOnboardingActivity.class, nextStarted(guest)).setup().get();
        Activity last = login;
        if (email == null) {
            login.findViewById(R.id.facebook_login_button).performClick();
            ShadowActivity.IntentForResult facebook = Shadows.shadowOf(login).getNextStartedActivityForResult();
            Shadows.shadowOf(login).getNextStartedActivity();
            login.onActivityResult(facebook.requestCode, Activity.RESULT_OK,
                    FacebookLoginAnswer.grant(facebook.intent, "fb-token-noor", "fb-user-noor"));
        } else {
            login.findViewById(R.id.email_login_button).performClick();
            MyMusicTest.enterName(email);
            Intent toVerify = nextStarted(login);
            waitFor(() -> !Preferences.getString(login, "emailtoken", "").isEmpty());
            last = Robolectric.buildActivity(EmailVerificationLoginActivity.class, toVerify).setup().get();
            SettingsTest.get("verifyEmail?email=" + email);
            last.findViewById(R.id.ok_button).performClick();
        }
        return Robolectric.buildActivity(MainPage.class, nextStarted(last)).setup().get();
    }

    /** My Music's create row: the playlist of that name is made. */
    static void create(MainPage page, String name) throws Exception {
        MyMusicTest.openMyMusic(page);
        MyMusicTest.rowView(page, MyMusicTest.row(page, CreatePlaylistItem.class)).performClick();
        MyMusicTest.enterName(name);
    }

    /** A song page the main page holds of the playlist of that name, other than not; or null. */
    static SongFragment songPageUnder(MainPage page, String name, SongFragment not) {
        for (androidx.fragment.app.Fragment fragment : page.getSupportFragmentManager().getFragments())
            if (fragment instanceof SongFragment && fragment != not && name.equals(((SongFragment) fragment).playlist.name))
                return (SongFragment) fragment;
        return null;
    }

    /** Searches the query, taps the song's result's + and picks the playlist in the sheet that opens. */
    static void addFromSearch(MainPage page, String query, String song, String playlist) throws Exception {
        page.searchEditText.setText(query);
        page.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> page.getCurrentFragment() instanceof SearchResultsFragment && ((SearchResultsFragment) page.getCurrentFragment())
                .items.stream().anyMatch(item -> item instanceof SearchMusicItem && ((SearchMusicItem) item).title.equals(song)));
        ListView results = ((SearchResultsFragment) page.getCurrentFragment()).binding.listView;
        for (int i = 0; i < results.getCount(); i++)
            if (results.getItemAtPosition(i) instanceof SearchMusicItem && ((SearchMusicItem) results.getItemAtPosition(i)).title.equals(song))
                results.getAdapter().getView(i, null, results).findViewById(R.id.btn_add_song).performClick();
        ListView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
        int row = PlayerPlaylistSheetTest.pageRowOf(sheet, playlist);
        sheet.performItemClick(null, row, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
    }

    @Test
    public void anEmailUsersNewPlaylistOpensItsHintOpensItAndSongsFromSearchCountOnMyMusic() throws Exception {
        MainPage page = loggedIn("noor.haddad@example.org");
        create(page, "Signal Fires");
        // Its page opens, and as it is empty, the page to add songs, with the hint over it.
        waitFor(() -> page.getCurrentFragment() instanceof unnamed.RecommendFragment && page.popInfoView.visible);
        SongFragment opened = songPageUnder(page, "Signal Fires", null);
        androidx.fragment.app.Fragment addSongs = page.getCurrentFragment();
        page.popInfoView.currentView.findViewById(R.id.go_to_playlist_button).performClick();
        // the page it opens, empty too, once loaded opens its page to add songs
        waitFor(() -> songPageUnder(page, "Signal Fires", opened) != null
                && page.getCurrentFragment() instanceof unnamed.RecommendFragment && page.getCurrentFragment() != addSongs);

        addFromSearch(page, "Marigold", "Marigold", "Signal Fires");
        addFromSearch(page, "Echo Park Lullaby", "Echo Park Lullaby", "Signal Fires");
        waitFor(() -> serverPlaylist(page, "Signal Fires").optJSONArray("songs").length() == 2);
        MyMusicTest.openMyMusic(page);
        waitFor(() -> ((TextView) MyMusicTest.rowView(page, MyMusicTest.namedRow(page, "Signal Fires")).findViewById(R.id.tv_playlist_subtext))
                .getText().toString().startsWith("2"));
    }

    @Test
    public void theWindowPlayersSheetReadsLikeThePagesAndCountsWhatTheServerHolds() throws Exception {
        lanmevia.mb32.player.MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = PlayerTest.playCatalogSongs(loggedIn("noor.haddad@example.org"), 3);
        ListView sheet = PlayerPlaylistSheetTest.playerSheet(service);
        for (int i = 0; i < sheet.getCount(); i++)
            if (sheet.getItemAtPosition(i) instanceof CreatePlaylistItem)
                sheet.getAdapter().getView(i, null, sheet).performClick();
        MyMusicTest.enterName("Rainy Bus");
        waitFor(() -> PlaylistsTest.playlistId(page, "Rainy Bus") != null);
        PlayerTest.fromPlayer(service, unnamed.AppConstants.MessageType.MSG_PLAYER_REQUEST_PLAY_NEXT, Boolean.TRUE);
        String next = PlaylistsTest.catalogSongs(2).get(1).ytId;
        waitFor(() -> next.equals(page.playerBinder.getCurrentSong().ytId));
        sheet = PlayerPlaylistSheetTest.playerSheet(service);
        int rainy = PlayerPlaylistSheetTest.rowOf(sheet, "Rainy Bus");
        sheet.performItemClick(null, rainy, rainy);
        PlayerTest.showingDialogWith(R.id.lv_dialog).findViewById(R.id.btn_dialog_yes).performClick();
        waitFor(() -> serverPlaylist(page, "Rainy Bus").optJSONArray("songs").length() == 2);
        MyMusicTest.openMyMusic(page);
        waitFor(() -> ((TextView) MyMusicTest.rowView(page, MyMusicTest.namedRow(page, "Rainy Bus")).findViewById(R.id.tv_playlist_subtext))
                .getText().toString().startsWith("2"));
        // The sheet gives the server's count too, and it reads like the page's sheet: the same
        // text colours, each row's thumbnail beside its title and count.
        ListView again = PlayerPlaylistSheetTest.playerSheet(service);
        android.app.Dialog shown = PlayerTest.showingDialogWith(R.id.lv_dialog);
        int rainyRow = PlayerPlaylistSheetTest.rowOf(again, "Rainy Bus");
        View row = again.getAdapter().getView(rainyRow, null, again);
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        assertTrue(((TextView) row.findViewById(R.id.tv_playlist_subtext)).getText().toString().startsWith("2"));
        assertTrue(row.findViewById(R.id.iv_playlist).getRight() <= ((View) row.findViewById(R.id.tv_playlist_maintext).getParent()).getLeft());
        new unnamed.AddToPlaylistDialog(page, PlaylistsTest.catalogSongs(1).get(0), unnamed.AppConstants.PlaySource.ADD_BUTTON).showDialog();
        android.app.Dialog pageSheet = ShadowDialog.getLatestDialog();
        for (int text : new int[]{R.id.tv_dialog_bottom_sheet_title, R.id.btn_dialog_yes, R.id.btn_dialog_no})
            assertEquals(((TextView) pageSheet.findViewById(text)).getCurrentTextColor(), ((TextView) shown.findViewById(text)).getCurrentTextColor());
    }

    /** The playlist of that name the server keeps for the user, or null. */
    static org.json.JSONObject serverPlaylist(MainPage page, String name) {
        org.json.JSONObject playlists = backend.library(unnamed.ApiRequests.getAccessToken(page)).optJSONObject("playlists");
        for (java.util.Iterator<String> ids = playlists.keys(); ids.hasNext(); ) {
            org.json.JSONObject playlist = playlists.optJSONObject(ids.next());
            if (playlist.optString("name").equals(name)) return playlist;
        }
        return null;
    }

    static boolean subscribed(MainPage page, String id) {
        return backend.library(unnamed.ApiRequests.getAccessToken(page)).optJSONArray("subscriptions").toString().contains(id);
    }

    /** The header's heart, once it shows its label (the songs can arrive before the header is drawn). */
    static void tapHeart(SongFragment songPage) throws Exception {
        waitFor(() -> ((TextView) songPage.multiFunctionButton.findViewById(R.id.tv_header_playlist_multi_function)).length() > 0);
        songPage.multiFunctionButton.performClick();
    }

    static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aFacebookUsersRenameLockRemovedSongUnlockDeleteAndUnsubscribeAreKeptOverRestarts() throws Exception {
        MainPage page = loggedIn(null);
        create(page, "Signal Fires");
        MyMusicTest.addTwoRecommended(page);
        waitFor(() -> serverPlaylist(page, "Signal Fires").optJSONArray("songs").length() == 2);
        // A catalog playlist's heart subscribes to it.
        SongFragment catalog = page.openPlaylist("p001", false, null, unnamed.ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        waitFor(() -> catalog.songs.size() == 6);
        tapHeart(catalog);
        waitFor(() -> subscribed(page, "p001"));

        // Renamed, locked and one song taken out, from the row's menu and the song's.
        MyMusicTest.backToLibrary(page);
        MyMusicTest.fromRowMenu(page, MyMusicTest.namedRow(page, "Signal Fires"), R.string.rename_playlist);
        MyMusicTest.enterName("Signal Flares");
        waitFor(() -> serverPlaylist(page, "Signal Flares") != null && MyMusicTest.namedRow(page, "Signal Flares") != null);
        MyMusicTest.fromRowMenu(page, MyMusicTest.namedRow(page, "Signal Flares"), R.string.dialog_title_lock_playlist);
        confirm();
        waitFor(() -> !serverPlaylist(page, "Signal Flares").optBoolean("isPub", true));
        // its row's menu now offers Unlock (not taken)
        waitFor(() -> !MyMusicTest.namedRow(page, "Signal Flares").isPublic);
        MyMusicTest.fromRowMenu(page, MyMusicTest.namedRow(page, "Signal Flares"), R.string.dialog_title_unlock_playlist);
        ShadowDialog.getLatestDialog().dismiss();
        MyMusicTest.tap(page, MyMusicTest.namedRow(page, "Signal Flares"));
        waitFor(() -> page.getCurrentFragment() instanceof SongFragment && ((SongFragment) page.getCurrentFragment()).songs.size() == 2
                && ((SongFragment) page.getCurrentFragment()).songListView.getCount() - ((SongFragment) page.getCurrentFragment()).songListView.getHeaderViewsCount() >= 2); // its rows show
        ListView songs = ((SongFragment) page.getCurrentFragment()).songListView;
        for (int i = 0; i < songs.getCount(); i++)
            if (songs.getItemAtPosition(i) instanceof unnamed.SongRowItem) {
                songs.getAdapter().getView(i, null, songs).findViewById(R.id.music_item_add).performClick();
                break;
            }
        MyMusicTest.fromMenu(page, R.string.dialog_title_remove_song);
        confirm();
        waitFor(() -> serverPlaylist(page, "Signal Flares").optJSONArray("songs").length() == 1);
        waitFor(() -> ((SongFragment) page.getCurrentFragment()).songs.size() == 1);
        MyMusicTest.backToLibrary(page);
        waitFor(() -> ((TextView) MyMusicTest.rowView(page, MyMusicTest.namedRow(page, "Signal Flares"))
                .findViewById(R.id.tv_playlist_subtext)).getText().toString().startsWith("1"));

        // After a restart, it is as left: unlocked and deleted then, and the subscription ended.
        MainPage restarted = MyMusicTest.fromLauncher();
        MyMusicTest.openMyMusic(restarted);
        waitFor(() -> MyMusicTest.namedRow(restarted, "Signal Flares") != null && MyMusicTest.playlistRow(restarted, "p001") != null);
        assertTrue(((TextView) MyMusicTest.rowView(restarted, MyMusicTest.namedRow(restarted, "Signal Flares"))
                .findViewById(R.id.tv_playlist_subtext)).getText().toString().startsWith("1"));
        MyMusicTest.fromRowMenu(restarted, MyMusicTest.namedRow(restarted, "Signal Flares"), R.string.dialog_title_unlock_playlist);
        confirm();
        waitFor(() -> serverPlaylist(restarted, "Signal Flares").optBoolean("isPub", false));
        MyMusicTest.fromRowMenu(restarted, MyMusicTest.namedRow(restarted, "Signal Flares"), R.string.dialog_title_remove_playlist);
        confirm();
        waitFor(() -> serverPlaylist(restarted, "Signal Flares") == null && MyMusicTest.namedRow(restarted, "Signal Flares") == null);
        MyMusicTest.tap(restarted, MyMusicTest.playlistRow(restarted, "p001"));
        waitFor(() -> restarted.getCurrentFragment() instanceof SongFragment && ((SongFragment) restarted.getCurrentFragment()).songs.size() == 6);
        tapHeart((SongFragment) restarted.getCurrentFragment());
        waitFor(() -> !subscribed(restarted, "p001"));

        MainPage again = MyMusicTest.fromLauncher();
        MyMusicTest.openMyMusic(again);
        assertNull(MyMusicTest.namedRow(again, "Signal Flares"));
        assertNull(MyMusicTest.playlistRow(again, "p001"));
    }

    @Test
    public void aChangeTheServerRefusesTellsTheUser() throws Exception {
        MainPage page = loggedIn("noor.haddad@example.org");
        create(page, "Signal Fires");
        waitFor(() -> MyMusicTest.namedRow(page, "Signal Fires") != null);
        MyMusicTest.backToLibrary(page);
        // deleted on another device of the account
        SocialTestSupport.call("mChangePlaylist?action=delete&id=" + MyMusicTest.namedRow(page, "Signal Fires").ref
                + "&accessToken=" + unnamed.ApiRequests.getAccessToken(page), null);
        // one toast in 2 s: the user renames once the last shown is older
        waitFor(() -> System.currentTimeMillis() - app.draritra.vlive.utils.ViewUtils.lastToastTime > 2100);
        MyMusicTest.fromRowMenu(page, MyMusicTest.namedRow(page, "Signal Fires"), R.string.rename_playlist);
        MyMusicTest.enterName("Signal Flares");
        waitFor(() -> page.getString(R.string.try_again_later).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // a refused lock: told, and the row's menu offers Lock still
        org.robolectric.shadows.ShadowToast.reset();
        waitFor(() -> System.currentTimeMillis() - app.draritra.vlive.utils.ViewUtils.lastToastTime > 2100);
        MyMusicTest.fromRowMenu(page, MyMusicTest.namedRow(page, "Signal Fires"), R.string.dialog_title_lock_playlist);
        confirm();
        waitFor(() -> page.getString(R.string.try_again_later).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        MyMusicTest.fromRowMenu(page, MyMusicTest.namedRow(page, "Signal Fires"), R.string.dialog_title_lock_playlist);
    }
}
