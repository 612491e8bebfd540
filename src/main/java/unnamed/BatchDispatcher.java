/*
 * Hands every work spec the DAO returns to the storage store with the value 1. This happens either
 * directly via dispatchAll or through the ActionCallback that schedule gives to the provider.
 */
package unnamed;

import java.util.concurrent.Executor;

public class BatchDispatcher {

  public final Executor executor;
  public final WorkSpecDao items;
  public final StorageStore handler;
  public final Provider2 scheduler;

  public BatchDispatcher(
      Executor executor, WorkSpecDao items, StorageStore handler, Provider2 scheduler) {
    this.executor = executor;
    this.items = items;
    this.handler = handler;
    this.scheduler = scheduler;
  }

  public void schedule() {
    scheduler.provide(new ActionCallback(this));
  }

  public Object dispatchAll() {
    for (WorkSpec workSpec : items.getAllIds()) {
      handler.schedule(workSpec, 1);
    }

    // The return value is always null.
    return null;
  }
}
