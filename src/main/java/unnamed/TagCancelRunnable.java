/*
 * Cancels every work item that carries the given tag, then reschedules work when the flag is set.
 * The lookup and the cancellations run between workDatabase.c() and e(), and i() is called only
 * after every cancellation has returned. e() runs on both paths, and a thrown error is rethrown
 * after it.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public class TagCancelRunnable extends WorkRunnable {
    public final boolean mRescheduleEnabled;
    public final WorkManagerXImpl mWorkManager;
    public final String mTag;

    public TagCancelRunnable(WorkManagerXImpl workManagerImpl, String str, boolean z) {
        this.mWorkManager = workManagerImpl;
        this.mTag = str;
        this.mRescheduleEnabled = z;
    }

    @Override
    public void doWork() {
        WorkDatabase workDatabase = this.mWorkManager.database;
        workDatabase.c();
        try {
            for (String str : ((TagQuery) workDatabase.q()).getWorkSpecIdsWithTag(this.mTag)) {
                cancelWorkById(this.mWorkManager, str);
            }
            workDatabase.i();
        } catch (Throwable th) {
            workDatabase.e();
            throw th;
        }
        workDatabase.e();
        // Rescheduling happens only after e(), and only when mRescheduleEnabled is true.
        if (this.mRescheduleEnabled) {
            rescheduleWork(this.mWorkManager);
        }
    }
}
