/*
 * Keeps a list of Cancellable objects and an enabled flag; subclasses supply start, and cancelAll
 * calls cancel on each listed object.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

abstract public class CancelableGroup {
    public CopyOnWriteArrayList<Cancellable> listeners = new CopyOnWriteArrayList<>();
    public boolean enabled;

    public CancelableGroup(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void start();

    public final void cancelAll() {
        // The copy-on-write list hands this loop a snapshot, so objects added or removed while it
        // runs don't disturb it.
        for (Cancellable listener : listeners) {
            listener.cancel();
        }
    }
}
