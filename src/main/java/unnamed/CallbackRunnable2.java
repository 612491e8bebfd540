/*
 * Runnable wrapper that calls the stored callback's onComplete when run, and does nothing if the
 * callback is null.
 */
package unnamed;

public final class CallbackRunnable2 implements Runnable {
    public final Callback4 callback;

    public CallbackRunnable2(Callback4 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Callback4 callback = this.callback;
        if (callback != null) {
            callback.onComplete();
        }

    }
}
