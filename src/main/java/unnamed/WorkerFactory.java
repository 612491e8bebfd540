/*
 * Builds a new WorkerService on each get call, pulling the executor, config lookup, storage,
 * work-spec DAO and scheduler from their providers at that moment, so every service is made from
 * whatever those providers currently return.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class WorkerFactory implements Provider3 {
    public final Provider3<Executor> executorProvider;
    public final Provider3<ValueLookup> configProvider;
    public final Provider3<StorageStore> storageProvider;
    public final Provider3<WorkSpecDao> dataProvider;
    public final Provider3<Provider2> schedulerProvider;

    public WorkerFactory(Provider3<Executor> executor, Provider3<ValueLookup> config, Provider3<StorageStore> storage, Provider3<WorkSpecDao> data, Provider3<Provider2> scheduler) {
        this.executorProvider = executor;
        this.configProvider = config;
        this.storageProvider = storage;
        this.dataProvider = data;
        this.schedulerProvider = scheduler;
    }

    @Override
    public Object get() {
        return new WorkerService(executorProvider.get(), configProvider.get(), storageProvider.get(), dataProvider.get(), schedulerProvider.get());
    }
}
