/*
 * Stops one unit of work by its spec id inside a single database transaction. It reads, under the
 * processor's lock, whether the id is in the enqueued map, then has the processor stop it as
 * foreground or ordinary work and logs the result. For ordinary work that is stored as RUNNING but
 * not enqueued, the stored state is first set back to ENQUEUED.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public class StopWorkRunnable implements Runnable {
    public static final String TAG = Logger2.tagFor("StopWorkRunnable");
    public final PlaylistDao workManager;
    public final String workSpecId;
    public final boolean foreground;

    public StopWorkRunnable(PlaylistDao workManager,
                     String workSpecId,
                     boolean foreground) {

        this.workManager = workManager;
        this.workSpecId = workSpecId;
        this.foreground = foreground;
    }

    @Override
    public void run() {
        WorkDatabase workDatabase = workManager.database;
        Marker workSpecDao = workDatabase.workSpecDao();
        WorkProcessor processor = workManager.processor;
        workDatabase.beginTransaction();
        try {
            boolean isEnqueued;
            synchronized (processor.lock) {
                isEnqueued = processor.enqueuedWorkMap.containsKey(workSpecId);
            }

            boolean isStopped;
            if (foreground) {
                isStopped = processor.stopForegroundWork(workSpecId);
            } else {
                if (!isEnqueued && workSpecDao.getState(workSpecId) == WorkState.RUNNING) {
                    workSpecDao.setState(WorkState.ENQUEUED, workSpecId);
                }

                isStopped = processor.stopWork(workSpecId);
            }
            Logger2.get().debug(TAG, String.format("StopWorkRunnable for %s; Processor.stopWork = %s",
                    workSpecId, isStopped));
            // Reached only when nothing above threw; without this mark, endTransaction in finally
            // rolls back the state change instead of committing it.
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }
    }
}
