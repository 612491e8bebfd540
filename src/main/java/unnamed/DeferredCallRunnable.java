/*
 * Runnable that, when run, calls callMethod(3) on its DeferredCallHolder's target.
 */
package unnamed;

public class DeferredCallRunnable implements Runnable {
    public final DeferredCallHolder host;

    public DeferredCallRunnable(DeferredCallHolder dialogHost) {
        host = dialogHost;
    }

    @Override
    public void run() {
        host.target.callMethod(3);
    }
}
