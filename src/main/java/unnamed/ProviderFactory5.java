/*
 * Provider that builds a new ServiceBundle on each get call. The bundle's five parts are taken
 * from the five providers passed to the constructor.
 */
package unnamed;

public final class ProviderFactory5 implements Provider {
  public final Provider<SyncScheduler> singleBlockingSchedulerProvider;

  public final Provider<SyncScheduler> blockingSchedulerProvider;

  public final Provider<ResultCallback2> uiCallbackProvider;

  public final Provider<CoreServices> coreServicesProvider;

  public final Provider<BatchDispatcher> batchDispatcherProvider;





  public ProviderFactory5(
      Provider<SyncScheduler> singleBlockingSchedulerProvider,
      Provider<SyncScheduler> blockingSchedulerProvider,
      Provider<ResultCallback2> uiCallbackProvider,
      Provider<CoreServices> coreServicesProvider,
      Provider<BatchDispatcher> batchDispatcherProvider) {

    this.singleBlockingSchedulerProvider = singleBlockingSchedulerProvider;

    this.blockingSchedulerProvider = blockingSchedulerProvider;

    this.uiCallbackProvider = uiCallbackProvider;

    this.coreServicesProvider = coreServicesProvider;

    this.batchDispatcherProvider = batchDispatcherProvider;

  }

  @Override
  public Object get() {

    // Each call asks every provider anew, so whether parts are shared between bundles depends on
    // those providers. The argument order must match ServiceBundle's constructor.
    return new ServiceBundle(singleBlockingSchedulerProvider.get(),blockingSchedulerProvider.get(),uiCallbackProvider.get(),coreServicesProvider.get(),batchDispatcherProvider.get());
  }

}
