package lanmevia.mb32.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.onesignal.NotificationExtenderService;

import lanmevia.mb32.notifications.OneSignalNotificationService;

/**
 * The alarm a push was held back for (shortly before the user's usual active time): hands the
 * push, with its original extras, back to the notification service to be shown now.
 */
public class EarlyShowNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, OneSignalNotificationService.class);
        if (intent.getExtras() != null) {
            service.putExtras(intent.getExtras());
        }
        service.putExtra("shouldCheckReschedule", false);
        // Handed on as OneSignal hands a push to its extender, under its job id: from Android 8 on,
        // a receiver in the background may not start a service, but may enqueue this work.
        NotificationExtenderService.enqueueWork(context, service.getComponent(), 2071862121, service, false);
    }
}
