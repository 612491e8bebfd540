/*
 * Continuation that hands the wrapped continuation to an Executor instead of running it inline.
 * then wraps the completion source, the continuation and the finished task in a
 * ContinuationRunnable, submits it and returns null. If the executor throws while accepting the
 * job, the pending completion source receives an ExecutorException wrapping that exception, so the
 * failure still reaches whoever waits on it.
 */
package unnamed;

import bolts.ExecutorException;

import java.util.concurrent.Executor;

public class ExecutorContinuation implements Continuation2 {
    public final Executor executor;
    public final PendingTaskSource completionSource;
    public final Continuation2 continuation;
    public final CancellationHandle cancelHandle;

    public ExecutorContinuation(Task2 task, PendingTaskSource completionSource, Continuation2 continuation, Executor executor) {
        this.completionSource = completionSource;
        this.continuation = continuation;
        this.executor = executor;
        this.cancelHandle = null;
    }

    @Override
    public Object then(Task2 task) throws Exception {
        try {
            executor.execute(new ContinuationRunnable(completionSource, continuation, task));
        } catch (Exception e) {
            completionSource.setError(new ExecutorException(e));
        }
        return null;
    }
}
