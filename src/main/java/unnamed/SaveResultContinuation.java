/*
 * Continues a task by casting its result to AppSettings and passing it to
 * SettingsOnboarding.applySettings, together with the stored owner, key, store and executor and a
 * true flag. It then completes with a null task.
 */
package unnamed;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public class SaveResultContinuation implements SuccessContinuation {

  public final Executor executor;
  public final SettingsOnboarding owner;
  public final String key;
  public final SettingsStore store;

  public SaveResultContinuation(
      final SettingsOnboarding owner,
      final String key,
      SettingsStore store,
      Executor executor) {
    this.owner = owner;
    this.key = key;
    this.store = store;
    this.executor = executor;
  }

  @Override
  public Task then(Object result) throws Exception {
    AppSettings ret = (AppSettings) result;
    // The cast above sits outside the try. Exceptions from applySettings are rethrown unchanged
    // after a Logger2.DEFAULT.isLoggable(6) call.
    try {
      SettingsOnboarding.applySettings(this.owner, ret, this.key, this.store, this.executor, true);
      return null;
    } catch (Exception e) {
      Logger2.DEFAULT.isLoggable(6);
      throw e;
    }
  }
}
