/*
 * Continuation for a Void task that logs at level 6 through the default logger when the task
 * failed, and returns null in both cases.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class TaskContinuation implements Continuation<Void, Object> {
    public TaskContinuation(ContinuationHost host) {
    }

    @Override
    public Object then(Task<Void> task) throws Exception {
        if (!task.isSuccessful()) {
            Logger2 logger = Logger2.DEFAULT;
            task.getException();
            logger.log(6);
        }
        return null;
    }
}
