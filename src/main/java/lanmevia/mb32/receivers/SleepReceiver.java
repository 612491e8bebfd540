package lanmevia.mb32.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "SleepService" broadcast that the sleep-timer alarm sends when the time is up.
 */
public class SleepReceiver extends BroadcastReceiver {
	public interface SleepListener {
		public void onSleepTimeout();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"SleepService".equals(intent.getAction())) return;
		if (context instanceof SleepListener) {
			((SleepListener) context).onSleepTimeout();
		}
	}
}
