/*
 * Turns screen-off, screen-on and user-present broadcasts into ScreenListener callbacks. Static
 * flags shared by all instances make each callback fire only on a real transition.
 */
package lanmevia.mb32.receivers;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {
	public interface ScreenListener {
		public void onScreenOff();
		public void onScreenLockChanged(boolean isLocked);
	}
	static public boolean screenOn = true;
	static public boolean wasLocked = false;
	static public boolean waitingForUnlock = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			// Only a switch from on to off calls onScreenOff. Repeated off broadcasts just reset
			// the flags.
			if (screenOn) {
				screenOn = false;
				if (context instanceof ScreenListener) {
					((ScreenListener) context).onScreenOff();
				}
			}
			screenOn = false;
			waitingForUnlock = false;

		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			// The keyguard check decides whether the screen came on locked. If it did, the unlock
			// is reported later by ACTION_USER_PRESENT.
			if (!screenOn) {
				KeyguardManager m = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
				boolean locked = m.inKeyguardRestrictedInputMode();
				if (locked) {
					waitingForUnlock = true;
					if (context instanceof ScreenListener) {
						((ScreenListener) context).onScreenLockChanged(true);
					}
				} else {
					waitingForUnlock = false;
					if (context instanceof ScreenListener) {
						((ScreenListener) context).onScreenLockChanged(false);
					}
				}
			}
			screenOn = true;

		} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			// Fires only after a locked screen-on, so a user-present broadcast on its own reports
			// nothing.
			if (waitingForUnlock) {
				if (context instanceof ScreenListener) {
					((ScreenListener) context).onScreenLockChanged(false);
				}
				waitingForUnlock = false;
			}
		}
	}
}
