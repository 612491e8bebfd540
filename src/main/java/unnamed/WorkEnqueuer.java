/*
 * Enqueues one WorkRequest by wrapping it in a one-element list and building an AlarmTracker on
 * this object as a PlaylistDao. If the tracker reports its ids as already enqueued, it logs a
 * warning; otherwise it runs an ExecutionTask on the background executor. The tracker's parent is
 * returned, which is set from the task's operation.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

@SuppressLint("AddedAbstractMethod")
public abstract class WorkEnqueuer {

    public final Operation enqueue(WorkRequest work) {
        List<WorkRequest> workRequests = Collections.singletonList(work);
        // The cast throws ClassCastException unless the subclass is a PlaylistDao.
        PlaylistDao workManager = (PlaylistDao) this;
        if (workRequests.isEmpty()) {
            throw new IllegalArgumentException("enqueue needs at least one WorkRequest.");
        }
        AlarmTracker continuation = new AlarmTracker(workManager, workRequests);
        if (continuation.enqueued) {
            Logger2.getInstance().warn(AlarmTracker.TAG,
                    String.format("Already enqueued work ids (%s)", TextUtils.join(", ", continuation.ids)));
        } else {
            ExecutionTask task = new ExecutionTask(continuation);
            ((BackgroundTaskExecutor) continuation.workManagerImpl.taskExecutor).backgroundExecutor.execute(task);
            continuation.parent = task.operation;
        }
        return continuation.parent;
    }
}
