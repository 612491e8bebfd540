/*
 * Runs a playlist sync as a scheduled job and broadcasts the result. onStartJob reads the optional
 * "syncFromLite" extra, creates the inner sync task, and runs startSync on a new thread. It
 * returns true so the job stays active until a sync callback calls jobFinished. Both callbacks
 * send a "syncDone" broadcast with a success flag, and the success case adds playlistTitles under
 * "playlistMapping". Neither callback asks for a reschedule.
 */
package lanmevia.mb32.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import lanmevia.mb32.MyApplication;
import lanmevia.mb32.utils.MixerBoxUtils;

import unnamed.PlaylistSync;

public class DataSyncJobService extends JobService {

    public JobParameters jobParameters = null;
    public Context context;
    public LocalLoginSyncTask syncTask;
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        context = MyApplication.appContext;
        this.jobParameters = jobParameters;
        boolean fromLite = false;
        // fromLite is true only when the extra is present, equals 1, and the device runs API 22
        // (LOLLIPOP_MR1) or later.
        if (jobParameters.getExtras().containsKey("syncFromLite") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 &&
                jobParameters.getExtras().getInt("syncFromLite") == 1)
            fromLite = true;
        syncTask = new LocalLoginSyncTask(context);
        // An effectively final copy is needed because the anonymous Runnable captures it.
        boolean finalFromLite = fromLite;
        new Thread(new Runnable() {
            @Override
            public void run() {
                syncTask.startSync(finalFromLite);
            }
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means the job is not rescheduled if the system stops it; nothing here
        // halts the sync thread.
        return false;
    }

    public class LocalLoginSyncTask extends PlaylistSync {

        public LocalLoginSyncTask(Context c) {
            super(c);
            inJobService = true;
        }
        @Override
        public void notifySyncFailed() {
            MixerBoxUtils.logEvent(context, "LocalLoginSyncFailedInJobService", null);
            Intent syncDone = new Intent("syncDone");
            syncDone.putExtra("success", false);
            sendBroadcast(syncDone);
            jobFinished(jobParameters, false);
        }

        @Override
        public void notifySyncDone() {
            MixerBoxUtils.logEvent(context, "LocalLoginSyncSuccessInJobService", null);
            Intent syncDone = new Intent("syncDone");
            syncDone.putExtra("success", true);
            syncDone.putExtra("playlistMapping", playlistTitles);
            sendBroadcast(syncDone);
            jobFinished(jobParameters, false);
        }
    }
}
