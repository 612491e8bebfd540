/*
 * A provider that builds a new BatchDispatcher on each get call. The dispatcher takes the current
 * values of four injected providers, passed as executor, EventRepository, StorageStore and
 * Provider2, in that order.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorFactory implements Provider3 {
    public final Provider3<Executor> executorProvider;
    public final Provider3<EventRepository> schemaProvider;
    public final Provider3<StorageStore> clockProvider;
    public final Provider3<Provider2> storeProvider;

    public ExecutorFactory(Provider3<Executor> executor, Provider3<EventRepository> schema, Provider3<StorageStore> clock, Provider3<Provider2> store) {
        this.executorProvider = executor;
        this.schemaProvider = schema;
        this.clockProvider = clock;
        this.storeProvider = store;
    }

    @Override
    public Object get() {
        // Nothing is cached, so each call makes one get on each provider.
        return new BatchDispatcher(executorProvider.get(), schemaProvider.get(), clockProvider.get(), storeProvider.get());
    }
}
