package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.services.BackupService;
import lanmevia.mb32k.R;
import unnamed.BackupLibraryFragment;
import unnamed.CreatePlaylistAction;
import unnamed.ListeningTracker;
import unnamed.PlaylistDatabase;
import unnamed.Preferences;

/**
 * Backup of the library: restoring a JSON backup file into the library of a user who is not
 * logged in, exporting the library to one, the restore offer at the start, and the backup service
 * that copies the settings and the library store to storage.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest extends AppTestSupport {

    @Test
    public void restoresLikedSongsAndPlaylistsFromABackupFile() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "songhub_library");
        Files.write(file.toPath(), ("[{\"key\":\"like_music\",\"content\":[\"rhTuvqCdmPG\"]},"
                + "{\"key\":\"my_playlist\",\"content\":[{\"name\":\"Backed Up\",\"content\":[\"0tmKXPDZpAe\",\"mm1za7v0fHh\"]}]}]")
                .getBytes(StandardCharsets.UTF_8));

        BackupLibraryFragment backup = new BackupLibraryFragment(true);
        page.showFragment(backup, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        backup.onActivityResult(backup.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> !page.likedSongs.isEmpty());

        assertEquals("rhTuvqCdmPG", page.likedSongs.get(0).ytId);
        assertEquals("Midnight Harbor", page.likedSongs.get(0).name);
        waitFor(() -> {
            page.refreshPlaylists();
            return !page.playlists.isEmpty();
        });
        PlaylistItem restored = page.playlists.get(0);
        assertEquals("Backed Up", restored.name);
        Cursor cursor = page.dbHelper.queryPlaylistSongs(restored.id);
        ArrayList<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) ids.add(cursor.getString(cursor.getColumnIndexOrThrow("YT_ID")));
        cursor.close();
        assertEquals("[0tmKXPDZpAe, mm1za7v0fHh]", ids.toString());
    }

    @Test
    public void aFileThatIsNoBackupIsReportedAsAFailedRestore() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "milk, eggs, bread".getBytes(StandardCharsets.UTF_8));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.import_failure), resultTitle(true, file));
    }

    @Test
    public void anExportWhoseFileCannotBeWrittenIsReportedAsFailed() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone/songhub_library");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.export_failure), resultTitle(false, file));
    }

    /** The title of the result dialog once the backup page has imported (or exported) the chosen file. */
    private static String resultTitle(boolean exportMode, File file) throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        BackupLibraryFragment backup = new BackupLibraryFragment(exportMode);
        page.showFragment(backup, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        backup.onActivityResult(backup.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        android.app.AlertDialog result = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> result.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).getVisibility() == android.view.View.VISIBLE);
        return org.robolectric.Shadows.shadowOf(result).getTitle().toString();
    }

    private static boolean offersRestore() {
        String offer = RuntimeEnvironment.getApplication().getString(R.string.remind_restore_message);
        return ShadowDialog.getShownDialogs().stream().map(dialog -> (TextView) dialog.findViewById(android.R.id.message))
                .anyMatch(message -> message != null && offer.equals(message.getText().toString()));
    }

    @Test
    public void theExportWritesTheLibrarysPlaylistsAndLikedSongsAndOnlyAnEmptyLibraryIsOfferedARestore() throws Exception {
        MainPage page = SettingsTest.startPage();
        assertTrue(offersRestore());
        new CreatePlaylistAction(page, false, null, null).onInput("Road Trip");
        waitFor(() -> PlaylistsTest.playlistId(page, "Road Trip") != null);
        page.dbHelper.addSong(PlaylistsTest.playlistId(page, "Road Trip"), "Northbound", "242", "vjwdbT2HwDq", 1, "");
        page.dbHelper.addSong("PLAYLISTLIKEDMUSICID", "Midnight Harbor", "215", "rhTuvqCdmPG", 1, "");

        // The next start: the library holds a playlist, so no restore is offered.
        ShadowDialog.reset();
        MainPage next = SettingsTest.startPage();
        assertFalse(offersRestore());

        SettingsTest.openSettings(next).exportItem.performClick();
        waitFor(() -> next.getCurrentFragment() instanceof BackupLibraryFragment);
        BackupLibraryFragment export = (BackupLibraryFragment) next.getCurrentFragment();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "songhub_library");
        // The page asks for storage access: Yes, then Allow, makes its folder button usable.
        assertFalse(export.chooseDirButton.isEnabled());
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        answerPermissionPrompt(next, true);
        assertTrue(export.chooseDirButton.isEnabled());
        assertTrue(readsOn(export.chooseDirButton, export.chooseDirButton));
        PodcastTest.tap(CarModeTest.viewWithText(next.getWindow().getDecorView(), next.getString(R.string.choose_file)));
        export.onActivityResult(export.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> file.length() > 0);

        JSONArray backup = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals("[\"rhTuvqCdmPG\"]", backup.getJSONObject(0).getJSONArray("content").toString());
        JSONObject roadTrip = backup.getJSONObject(3).getJSONArray("content").getJSONObject(0);
        assertEquals("Road Trip", roadTrip.getString("name"));
        assertEquals("[\"vjwdbT2HwDq\"]", roadTrip.getJSONArray("content").toString());
    }

    @Test
    public void theBackupActionCopiesSettingsAndLibraryToStorage() throws Exception {
        Preferences.putString(RuntimeEnvironment.getApplication(), "defaultaddedplaylistid", "7");
        waitFor(() -> Preferences.getInstance(RuntimeEnvironment.getApplication()).settings.contains("defaultaddedplaylistid"));
        PlaylistDatabase.getInstance(RuntimeEnvironment.getApplication()).addSong("7", "Northbound", "242", "vjwdbT2HwDq", 1, "");
        Intent intent = new Intent("lanmevia.mb32k.action.improve.backup").putExtra("restoreAction", "lanmevia.improve.RESTORE");
        Robolectric.buildIntentService(BackupService.class, intent).create().get().onHandleIntent(intent);

        File folder = new File(Environment.getExternalStorageDirectory(), "MixerBox");
        assertTrue(new File(folder, "BackupDB.db").length() > 0);
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(folder, "BackupData_lanmevia.mb32k.pref")))) {
            assertEquals("7", ((Map<?, ?>) in.readObject()).get("defaultaddedplaylistid"));
        }
    }
}
