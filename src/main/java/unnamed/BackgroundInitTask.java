package unnamed;

import android.content.Context;

public final class BackgroundInitTask implements Runnable {
  public final Context context;

  public BackgroundInitTask(Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    // The priority is raised for initialization and restored before run() returns, including on pooled threads.
    Thread thread = Thread.currentThread();
    int previousPriority = thread.getPriority();
    thread.setPriority(Thread.MAX_PRIORITY);
    try {
      ContextInitializer.initialize(context);
    } finally {
      thread.setPriority(previousPriority);
    }
  }
}
