/*
 * Wraps an IntentTaskQueue.ActionTaskState as a Runnable so that the action can be posted and then
 * runs its execute method.
 */
package unnamed;

public final class ActionRunnable implements Runnable {
    public final IntentTaskQueue.ActionTaskState action;

    @Override
    public final void run() {
      String.valueOf(action.intent.getAction()).length();
      action.execute();
    }

    public ActionRunnable(IntentTaskQueue.ActionTaskState action) {
      this.action = action;
    }
  }
