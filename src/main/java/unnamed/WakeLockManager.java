/*
 * Creates partial wake locks and records each one with its tag in a weak map, so logHeldLocks can
 * warn about every recorded lock that is still held. Locks that nothing else references can drop
 * out of the map once they are collected.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.WeakHashMap;

public class WakeLockManager {
	public static final String TAG = Logger2.tagFor("WakeLocks");

	/**
	 * All access synchronizes on the map itself; the weak keys keep the map from holding locks
	 * alive on its own.
	 */
	public static final WeakHashMap<PowerManager.WakeLock, String> heldLocks = new WeakHashMap<>();

	@SuppressWarnings("deprecation")
	public static void logHeldLocks() {
		// The entries are copied while holding the monitor, then checked outside it, so the
		// warnings are not logged while other threads wait on the map.
		HashMap<PowerManager.WakeLock, String> copy = new HashMap<>();
		synchronized (heldLocks) {
			copy.putAll(heldLocks);
		}
		for (PowerManager.WakeLock wakeLock : copy.keySet()) {
			if (wakeLock != null && wakeLock.isHeld()) {
				String runningJobString = String.format("WakeLock held for %s", copy.get(wakeLock));
				Logger2.getInstance().warn(TAG, runningJobString);
			}
		}
	}

	@SuppressWarnings("WakelockTimeout")
	public static PowerManager.WakeLock createWakeLock(Context context, String tag) {
		PowerManager pm = (PowerManager) context.getApplicationContext()
				.getSystemService(Context.POWER_SERVICE);
		tag = AppUtils.concatTwoStrings("WorkManager: ", tag);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
		synchronized (heldLocks) {
			// The tag stored here is the same one given to the PowerManager, so the warnings name
			// the lock as the system knows it.
			heldLocks.put(wakeLock, tag);
		}
		return wakeLock;
	}

}
