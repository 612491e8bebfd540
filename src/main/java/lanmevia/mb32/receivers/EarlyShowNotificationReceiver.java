package lanmevia.mb32.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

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
        context.startService(service);
    }
}
