/*
 * WorkManager worker that raises a launcher badge count, kept in preferences, by a random 15 to 19
 * on each run and shows the new count with ShortcutBadger. Once the stored count reaches 1000, the
 * worker cancels its own work id instead, so later runs stop growing the badge.
 */
package lanmevia.mb32.badgecount;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Random;
import java.util.UUID;

import me.leolin.shortcutbadger.ShortcutBadger;
import androidx.work.impl.utils.CancelWorkRunnable;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import androidx.work.impl.WorkManagerImpl;
import unnamed.Preferences;

public class IncreaseBadgeCountWorker extends Worker {
    public Context context;
    public WorkerParameters workerParams;

    public IncreaseBadgeCountWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        this.workerParams = workerParams;
    }

    /**
     * At 1000 or more, the badge is left untouched. A cancel of this work's id goes to the
     * WorkManager task executor, and the result is success.
     */
    @Override
    public Result doWork() {
        int count;
        int currentBadgeCount = Preferences.getInt(context, "currentbadgecount", 0);
        boolean overLimit = currentBadgeCount >= 1000;
        if (overLimit) {
            // The cast assumes the WorkManager task executor is a WorkManagerTaskExecutor, and the
            // cancel runs on its serial executor.
            WorkManagerImpl playlistsDAO = WorkManagerImpl.getInstance(context);
            UUID workId = workerParams.getId();
            CancelWorkRunnable stopTask = CancelWorkRunnable.forId(workId, playlistsDAO);
            ((WorkManagerTaskExecutor) playlistsDAO.getWorkTaskExecutor()).getSerialTaskExecutor().execute(stopTask);
            return new Result.Success();
        } else {
            // nextInt(5) gives 0 to 4, so the step is 15 to 19. From 990, a step of 15 gives 1005,
            // and the next run takes the cancel branch.
            int duration = new Random().nextInt(5) + 15;
            count = Preferences.getInt(this.context, "currentbadgecount", 0);
            count += duration;
            // The count is saved before the badge is applied, so a Failure result still leaves the
            // higher count stored.
            Preferences.putInt(this.context, "currentbadgecount", count);
            boolean hasUpdated = ShortcutBadger.applyCount(context, count);
            if (hasUpdated) {
                return new Result.Success();
            }
            return new Result.Failure();
        }
    }

}
