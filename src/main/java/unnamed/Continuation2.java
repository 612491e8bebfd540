/*
 * Callback run after a task completes, turning that task into a new result.
 */
package unnamed;

public interface Continuation2<TTaskResult, TContinuationResult> {
   TContinuationResult then(Task2<TTaskResult> prevTask) throws Exception;
}
