package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import lanmevia.mb32k.R;
import stubs.server.GoogleSignIn;
import stubs.server.YouTubeApi;
import unnamed.YouTubeImporter;

/**
 * The YouTube playlist import: the user signs in with a Google account, picks one of its playlists
 * in the import sheet, and it becomes a playlist of the library with its videos (for a user who is
 * logged in to the app, a playlist on the server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoogleSignIn.class, instrumentedPackages = "com.google.android.gms.auth")
public class YouTubeImportTest extends AppTestSupport {
    static YouTubeApi youtube;

    @BeforeClass
    public static void startYouTube() throws Exception {
        youtube = new YouTubeApi();
        youtube.start();
        System.setProperty("youtubeapi.url", youtube.apiUrl());
        System.setProperty("googleauth.url", youtube.signInUrl());
    }

    @AfterClass
    public static void stopYouTube() {
        youtube.stop();
    }

    /** Signs in with the Google account and imports its first playlist from the import sheet. */
    private static MainPage importFirstPlaylist() throws Exception {
        YouTubeImporter.apiRoot = youtube.apiUrl();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.requestYoutubeAuthorization();
        Intent chooser = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "listener@example.com"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog) != null);

        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = sheet.findViewById(R.id.lv_dialog);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        sheet.findViewById(R.id.btn_dialog_yes).performClick();
        return page;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theSettingsYouTubeRowAsksConsentNamingThePrivacyPolicy() throws Exception {
        SettingsTest.openSettings(MyMusicTest.fromLauncher()).getView().findViewById(R.id.btn_settings_youtube).performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals("I have read the Privacy Policy and agree to import my playlists.",
                ((android.widget.TextView) consent.findViewById(R.id.tv_checkbox_dialog_bottom_sheet)).getText().toString());
        android.view.View root = consent.getWindow().getDecorView();
        waitFor(() -> root.getWidth() > 0);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (java.io.OutputStream out = new java.io.FileOutputStream("target/youtube-consent.png")) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void importsAPlaylistOfTheSignedInAccount() throws Exception {
        MainPage page = importFirstPlaylist();
        waitFor(() -> PlaylistsTest.playlistId(page, "Road Trip Mix") != null
                && PlaylistsTest.storedSongs(page, PlaylistsTest.playlistId(page, "Road Trip Mix")).size() == 3);

        ArrayList<String> ids = new ArrayList<>();
        for (lanmevia.mb32.classes.SongItem song : PlaylistsTest.storedSongs(page, PlaylistsTest.playlistId(page, "Road Trip Mix"))) ids.add(song.ytId);
        Collections.sort(ids);
        assertEquals("[0tmKXPDZpAe, mm1za7v0fHh, vjwdbT2HwDq]", ids.toString());
    }

    @Test
    public void aLoggedInUsersImportGoesToTheServerPlaylist() throws Exception {
        SocialTestSupport.User user = SocialTestSupport.signInApp("importer@example.com");
        importFirstPlaylist();
        waitFor(() -> backend.library(user.token).optJSONObject("playlists").length() == 1);
        org.json.JSONObject playlists = backend.library(user.token).getJSONObject("playlists");
        org.json.JSONObject playlist = playlists.getJSONObject(playlists.keys().next());
        assertEquals("Road Trip Mix", playlist.getString("name"));
        waitFor(() -> playlist.optJSONArray("songs").length() == 3);
    }
}
