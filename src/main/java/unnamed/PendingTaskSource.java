/*
 * Producer side of a Task2: each setter completes the wrapped task once and throws
 * IllegalStateException if it was already completed by any setter.
 */
package unnamed;

public class PendingTaskSource<TResult> {
    public final Task2<TResult> task = new Task2<>();

    public void setCancelled() {
        if (!this.task.tryCancel()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    public void setException(Exception exception) {
        Task2<TResult> task = this.task;
        boolean set;
        // Marking complete, waking waiters with notifyAll and running continuations all happen
        // while holding the task's lock; the exception is thrown only after the lock is released.
        synchronized (task.lock) {
            boolean complete = task.complete;
            set = false;
            if (!complete) {
                task.complete = true;
                task.error = exception;
                task.errorHasBeenObserved = false;
                task.lock.notifyAll();
                task.runContinuations();
                set = true;
            }
        }
        if (!set) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }

    public void setResult(TResult result) {
        if (!this.task.trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }
}
