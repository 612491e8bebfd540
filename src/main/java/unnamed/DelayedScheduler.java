/*
 * Declares scheduling of a resume callback after a delay in milliseconds.
 */
package unnamed;

public interface DelayedScheduler {
    void scheduleCallback(long delayTimeMillis, ResumeCallback<? super UnitValue> callback);
}
