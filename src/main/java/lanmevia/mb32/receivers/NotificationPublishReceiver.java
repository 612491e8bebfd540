/*
 * Posts a Notification carried in an intent extra and logs that it arrived. It acts only on the
 * "NotificationPublishReceiver" action.
 */
package lanmevia.mb32.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lanmevia.mb32.utils.MixerBoxUtils;

public class NotificationPublishReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("NotificationPublishReceiver")) {
			MixerBoxUtils.logEvent(context, "receiveRecognitionNotification", null);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = intent.getParcelableExtra("notification");
			// A missing id defaults to 0, and NotificationManager replaces any notification
			// already shown with the same id.
			int id = intent.getIntExtra("notification-id", 0);
			notificationManager.notify(id, notification);
		}
	}
}
