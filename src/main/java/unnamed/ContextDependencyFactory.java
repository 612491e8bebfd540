/*
 * Assembles a CoreServices instance from seven injected providers. Each get() call asks every
 * provider for its value in a fixed order (context, user session, data repository, network client,
 * executor, settings, scheduler) and passes them positionally to the CoreServices constructor.
 * Nothing is cached here, so whether repeated calls share instances depends on the providers.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ContextDependencyFactory implements InstanceProvider {

    /**
     * Held as providers rather than values, so each dependency is resolved only when get() runs.
     */
    public final InstanceProvider<Context> context;
    public final InstanceProvider<UserSession> userSession;
    public final InstanceProvider<DataRepository> dataRepository;
    public final InstanceProvider<NetworkClient> networkClient;
    public final InstanceProvider<Executor> executor;
    public final InstanceProvider<AppSettings> appSettings;
    public final InstanceProvider<SyncScheduler> syncScheduler;

    public ContextDependencyFactory(
            InstanceProvider<Context> context,
            InstanceProvider<UserSession> userSession,
            InstanceProvider<DataRepository> dataRepository,
            InstanceProvider<NetworkClient> networkClient,
            InstanceProvider<Executor> executor,
            InstanceProvider<AppSettings> appSettings,
            InstanceProvider<SyncScheduler> syncScheduler) {
        this.context = context;
        this.userSession = userSession;
        this.dataRepository = dataRepository;
        this.networkClient = networkClient;
        this.executor = executor;
        this.appSettings = appSettings;
        this.syncScheduler = syncScheduler;
    }

    /**
     * Declared to return Object because the class implements the raw InstanceProvider, so callers
     * must cast the result to CoreServices.
     */
    @Override
    public Object get() {
        Context c = context.get();
        UserSession u = userSession.get();
        DataRepository d = dataRepository.get();
        NetworkClient nc = networkClient.get();
        Executor e = executor.get();
        AppSettings a = appSettings.get();
        SyncScheduler syncScheduler = this.syncScheduler.get();
        return new CoreServices(
                c,
                u,
                d,
                nc,
                e,
                a,
                syncScheduler
        );
    }
}
