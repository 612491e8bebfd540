/*
 * Runs a continuation that itself returns a task, and passes that task's outcome to a
 * PendingTaskSource. If the continuation returns null, the source completes with null. Otherwise a
 * second continuation on the returned task forwards its cancellation, error or result. A
 * CancellationException thrown by the continuation is handled like inner cancellation, and any
 * other exception becomes the source's error.
 */
package unnamed;

import java.util.concurrent.CancellationException;

/**
 * Core implementation of using then to chain {@link Task2}s.
 */
public final class TaskContinuationRunnable implements Runnable {

    /**
     * Always null here, since it is final and set to null.
     */
    public final CancellationHandle token = null;
    public final PendingTaskSource completion;
    public final Continuation2 continuation;
    public final Task2 task;

    public TaskContinuationRunnable(PendingTaskSource completion, Continuation2 continuation, Task2 task) {
        this.completion = completion;
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            final Task2 result = (Task2) continuation.then(task);

            // A null task counts as success with a null result.
            if (result == null) {
                completion.setResult(null);
            } else {
                result.continueWith(new Continuation2() {
                    @Override
                    public Object then(Task2 task) throws Exception {
                        boolean cancelled;
                        // cancelled and result are read under the task's lock, so the values seen
                        // match those the task stored.
                        synchronized (task.lock) {
                            cancelled = task.cancelled;
                        }
                        if (cancelled) {
                            completion.ensureNotComplete();
                        } else if (task.isFaulted()) {
                            completion.setException(task.getError());
                        } else {
                            Object taskResult;
                            synchronized (task.lock) {
                                taskResult = task.result;
                            }
                            completion.setResult(taskResult);
                        }

                        return null;
                    }
                });
            }
        } catch (CancellationException self) {
            completion.ensureNotComplete();
        } catch (Exception error) {
            completion.setException(error);
        }
    }
}
