package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import lanmevia.mb32.badgecount.IncreaseBadgeCountWorker;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.services.DataSyncJobService;
import unnamed.CreatePlaylistAction;
import unnamed.Preferences;

/**
 * Sync of the library: when the remote settings sign the device's user in, the data sync job
 * (1994) is scheduled, and the job uploads the local playlists with their songs, the liked songs
 * and the subscriptions to the backend. The start schedules the badge worker, which raises the
 * launcher badge count until its limit, where it ends its own periodic work.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppTestSupport {

    @Test
    public void theSyncJobUploadsTheLocalLibraryAfterLogin() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        new CreatePlaylistAction(page, false, null, null).onInput("Road Trip");
        waitFor(() -> PlaylistsTest.playlistId(page, "Road Trip") != null);
        String id = PlaylistsTest.playlistId(page, "Road Trip");
        page.dbHelper.addSong(id, "Northbound", "242", "vjwdbT2HwDq", 1, "");
        page.dbHelper.addSong(id, "Glass Garden", "201", "zuM14qHOXHl", 1, "");
        page.dbHelper.addSong("PLAYLISTLIKEDMUSICID", "Midnight Harbor", "215", "rhTuvqCdmPG", 1, "");
        page.dbHelper.addSubscription(new PlaylistItem("p002", "Indie Pop Rising", "u_editor", "Tunevale Picks", "5", "8840", "", false));

        page.sendBroadcast(new Intent("updateSysInfo").setPackage(page.getPackageName()));
        JobScheduler scheduler = (JobScheduler) page.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        waitFor(() -> scheduler.getPendingJob(1994) != null);
        JobInfo job = scheduler.getPendingJob(1994);
        assertEquals(DataSyncJobService.class.getName(), job.getService().getClassName());

        DataSyncJobService service = Robolectric.buildService(DataSyncJobService.class).create().get();
        service.onBind(new Intent());
        service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), new Bundle(), null, 0, false, false, false, null, null, null));
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "syncDone".equals(i.getAction())));

        Intent done = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().filter(i -> "syncDone".equals(i.getAction())).findFirst().get();
        assertTrue(done.getBooleanExtra("success", false));
        waitFor(() -> Preferences.getBoolean(page, "hassyncdatafromdb", false));
        JSONObject library = backend.library(Preferences.getString(page, "uniqueuuidv2", ""));
        JSONObject playlists = library.getJSONObject("playlists");
        JSONObject uploaded = playlists.getJSONObject(playlists.keys().next());
        assertEquals("Road Trip", uploaded.getString("name"));
        assertEquals("[\"vjwdbT2HwDq\",\"zuM14qHOXHl\"]", uploaded.getJSONArray("songs").toString());
        assertEquals("[\"rhTuvqCdmPG\"]", library.getJSONArray("likes").toString());
        assertEquals("[\"p002\"]", library.getJSONArray("subscriptions").toString());
    }

    @Test
    public void theStartSchedulesTheBadgeWorkerWhichRaisesTheCountUntilItsLimit() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Preferences.putInt(app, "currentbadgecount", 990);
        Robolectric.buildActivity(LoginBridge.class).setup();
        WorkManager work = WorkManager.getInstance(app);
        assertEquals(1, work.getWorkInfosForUniqueWork("IncreaseBadgeCountWorker").get().size());
        waitFor(() -> Preferences.getInt(app, "currentbadgecount", 0) != 990);
        int count = Preferences.getInt(app, "currentbadgecount", 0);
        assertTrue(count >= 1005 && count <= 1009);

        PeriodicWorkRequest daily = new PeriodicWorkRequest.Builder(IncreaseBadgeCountWorker.class, 1, TimeUnit.DAYS).build();
        work.enqueue(daily);
        waitFor(() -> stateOf(work, daily) == WorkInfo.State.CANCELLED);
        assertEquals(count, Preferences.getInt(app, "currentbadgecount", 0));
    }

    static WorkInfo.State stateOf(WorkManager work, PeriodicWorkRequest request) {
        try {
            return work.getWorkInfoById(request.getId()).get().getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
