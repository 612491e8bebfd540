package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.services.BackupService;
import unnamed.BackupLibraryFragment;
import unnamed.ListeningTracker;
import unnamed.PlaylistDatabase;
import unnamed.Preferences;

/**
 * Backup of the library: the backup service that copies the settings and the library store to
 * storage.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest extends AppTestSupport {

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
