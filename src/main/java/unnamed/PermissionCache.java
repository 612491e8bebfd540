/*
 * Process-wide cache of two permission checks, network state and wake lock, held by a lazily
 * created singleton. Each Boolean stays null until its first check and then returns that result on
 * every later call, whatever context is passed.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

@KeepForSdk
public class PermissionCache {
  public static PermissionCache instance = null;

  @GuardedBy("this") public String cachedToken = null;
  public Boolean wakeLockPermission = null;
  public Boolean networkPermission = null;

  /**
   * Static synchronized locks the class, so concurrent first calls create only one instance.
   */
  public synchronized static PermissionCache getInstance() {
    if (instance == null) {
      instance = new PermissionCache();
    }
    return instance;
  }

  public final Queue<Intent> intentQueue = new ArrayDeque<>();

  public boolean hasNetworkStatePermission(Context context) {
    // Null means not yet checked; the first caller's context decides the cached answer.
    if (networkPermission == null) {
      networkPermission =
          context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
              == PackageManager.PERMISSION_GRANTED;
    }

    if (!networkPermission) {
      Log.isLoggable("FirebaseMessaging", Log.DEBUG);
    }

    return networkPermission;
  }

  public boolean hasWakeLockPermission(Context context) {
    if (wakeLockPermission == null) {
      wakeLockPermission =
          context.checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK)
              == PackageManager.PERMISSION_GRANTED;
    }

    if (!wakeLockPermission) {
      Log.isLoggable("FirebaseMessaging", Log.DEBUG);
    }

    return wakeLockPermission;
  }
}
