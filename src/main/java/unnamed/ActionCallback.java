/*
 * Adapts a BatchDispatcher to the Provider2.Creator callback: each create call dispatches
 * everything and returns null.
 */
package unnamed;

public final class ActionCallback implements Provider2.Creator {
  public final BatchDispatcher action;

  public ActionCallback(BatchDispatcher action) {
    this.action = action;
  }

  @Override
  public final Object create() {
    action.dispatchAll();
    return null;
  }
}
