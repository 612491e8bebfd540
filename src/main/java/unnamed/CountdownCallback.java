package unnamed;

/**
 * Waits for a known number of requests to report. After the last report it runs onSuccess when
 * every request succeeded, else onFailure.
 */
public class CountdownCallback {
    private int remaining;
    private boolean allSucceeded = true;
    private final Runnable onSuccess;
    private final Runnable onFailure;

    public CountdownCallback(int count, Runnable onSuccess, Runnable onFailure) {
        this.remaining = count;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    public synchronized void report(boolean success) {
        allSucceeded &= success;
        if (--remaining == 0) {
            (allSucceeded ? onSuccess : onFailure).run();
        }
    }
}
