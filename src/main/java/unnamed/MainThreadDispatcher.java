/*
 * Holds two executors: a SerialExecutor wrapping the given executor, and one that posts each
 * runnable to a Handler on the main looper so that it runs on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadDispatcher implements AppConfig {
  public final SerialExecutor delegate;
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  public final Executor mainExecutor = new Executor() {
    @Override
    public void execute(Runnable command) {
      MainThreadDispatcher.this.mainHandler.post(command);
    }
  };

  public MainThreadDispatcher(Executor executor) {
    this.delegate = new SerialExecutor(executor);
  }
}
