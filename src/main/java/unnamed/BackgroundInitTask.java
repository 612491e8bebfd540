package unnamed;

import android.content.Context;

public final class BackgroundInitTask implements Runnable {
  public final Context context;

  public BackgroundInitTask(Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    // The raised priority persists on this thread after run() returns, including pooled threads.
    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
    ContextInitializer.initialize(context);
  }
}
