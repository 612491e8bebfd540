/*
 * Provider that assembles a fresh EventStore on every get call from the context, data repository
 * and event scheduler its injected providers supply.
 */
package unnamed;

import android.content.Context;

/**
 * Implementing the raw Provider type makes get return Object, so callers must cast the result to
 * EventStore.
 */
public final class PersistenceProviderFactory implements Provider {
    public final Provider<Context> contextProvider;
    public final Provider<DataRepository> eventStoreProvider;
    public final Provider<EventScheduler> schedulerProvider;
    public final Provider<SyncScheduler> configProvider;

    public PersistenceProviderFactory(Provider<Context> contextProvider,
                                Provider<DataRepository> eventStoreProvider,
                                Provider<EventScheduler> schedulerProvider,
                                Provider<SyncScheduler> configProvider) {
        this.contextProvider = contextProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.schedulerProvider = schedulerProvider;
        this.configProvider = configProvider;
    }

    @Override
    public Object get() {
        // Each get call asks every provider again, so whether parts are shared across stores
        // depends on those providers.
        Context context = contextProvider.get();
        DataRepository dataRepository = eventStoreProvider.get();
        EventScheduler eventScheduler = schedulerProvider.get();
        SyncScheduler syncScheduler = configProvider.get();
        EventStore eventStore = new EventStore(context, dataRepository, eventScheduler);
        DensityUtils.checkNotNull(eventStore, "Cannot return null from a non-@Nullable @Provides method");
        return eventStore;
    }
}
