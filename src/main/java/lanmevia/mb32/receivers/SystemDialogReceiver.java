package lanmevia.mb32.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ACTION_CLOSE_SYSTEM_DIALOGS (home or recent-apps key) and passes its "reason" extra on.
 */
public class SystemDialogReceiver extends BroadcastReceiver {
	public interface SystemDialogListener {
		public void onSystemDialogClosed(String reason);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) return;
		if (context instanceof SystemDialogListener) {
			((SystemDialogListener) context).onSystemDialogClosed(intent.getStringExtra("reason"));
		}
	}
}
