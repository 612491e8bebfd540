/*
 * Lazily builds one process-wide holder for the cache, preferences, network and file stores, each
 * created from the application context and one AppConfig.
 */
package unnamed;

import android.content.Context;

public class ServiceManager {
  public static ServiceManager instance;
  public CacheStore cacheManager;
  public PrefsStore prefsManager;
  public NetworkStore networkManager;
  public FileStore fileManager;

  public ServiceManager(Context context, AppConfig configuration) {
    Context appContext = context.getApplicationContext();
    this.cacheManager = new CacheStore(appContext, configuration);
    this.prefsManager = new PrefsStore(appContext, configuration);
    this.networkManager = new NetworkStore(appContext, configuration);
    this.fileManager = new FileStore(appContext, configuration);
  }

  /**
   * Synchronized so that only the first caller builds the instance; later calls return it and
   * ignore their context and configuration arguments.
   */
  public synchronized static ServiceManager getInstance(Context context, AppConfig configuration) {
    if (instance == null) {
      instance = new ServiceManager(context, configuration);
    }

    return instance;
  }
}
