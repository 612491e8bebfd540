package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides a read-only Set built from a collection of providers. The Set is filled lazily on the
 * first call to get().
 */
public class LazySetProvider<T> implements Provider {

    // Keep track of all the providers. This gets set to null after the Set has been initialized to
    // allow for garbage collection.
    public volatile Set<Provider<T>> providers = Collections.newSetFromMap(new ConcurrentHashMap<>());
    // The set of initialized objects.
    public volatile Set<T> resolvedSet = null;

    /**
     * Providers are copied into a set, so equal providers are called only once.
     */
    public LazySetProvider(Collection<Provider<T>> providers) {
        this.providers.addAll(providers);
    }

    /**
     * Double-checked locking on the volatile field: only the first caller builds the set, and
     * later calls skip the lock. Each call returns a new read-only view of the same set.
     */
    @Override
    public Object get() {
        if (resolvedSet == null) {
            synchronized (this) {
                if (resolvedSet == null) {
                    Set<T> set = Collections.newSetFromMap(new ConcurrentHashMap<>());
                    synchronized (this) {
                        for (Provider<T> p : this.providers) {
                            // Equal values from different providers collapse into one entry. A
                            // null value throws, because ConcurrentHashMap rejects null keys.
                            set.add(p.get());
                        }
                        resolvedSet = set;
                        // Cleared once resolved so the providers can be collected; nothing reads
                        // this field afterwards.
                        providers = null;
                    }
                }
            }
        }
        return Collections.unmodifiableSet(resolvedSet);
    }
}
