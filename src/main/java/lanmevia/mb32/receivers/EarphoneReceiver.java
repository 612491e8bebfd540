package lanmevia.mb32.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Earphone plug state: the system's headset-plug broadcast and the app's own "Earphone" action
 * carry an int "state" extra (0 = unplugged, 1 = plugged).
 */
public class EarphoneReceiver extends BroadcastReceiver {
	public interface EarphoneListener {
		public void onEarphoneStateChanged(int state);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!intent.hasExtra("state")) return;
		// The sticky headset broadcast delivered at registration is not a change.
		if (isInitialStickyBroadcast()) return;
		if (context instanceof EarphoneListener) {
			((EarphoneListener) context).onEarphoneStateChanged(intent.getIntExtra("state", -1));
		}
	}
}
