/*
 * Forwards the int "player" extra of a "PlayerBroadcastReceiver" intent to the receiving context
 * when that context implements PlayerListener. Intents with no extras, another action or no such
 * key are ignored.
 */
package lanmevia.mb32.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class NotificationPlayerReceiver extends BroadcastReceiver {
	public interface PlayerListener {
		public void onPlayerUpdate(int i);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final Bundle eb = intent.getExtras();
		if (eb == null) return;
		if (!intent.getAction().equals("PlayerBroadcastReceiver")) return;

		if (eb.containsKey("player")) {
			int player = eb.getInt("player");
			if (context instanceof PlayerListener) {
				((PlayerListener) context).onPlayerUpdate(player);
			}
		}
	}
}
