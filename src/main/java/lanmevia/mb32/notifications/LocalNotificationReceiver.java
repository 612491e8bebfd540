/*
 * Broadcast receiver for local notifications with two paths. An intent whose action is
 * PersonalizedLocalNotification carries a ready Notification and its id. The notification is
 * posted at once, then a ReceiveLocalNotification event with today's date and the localPlaylist
 * context is logged through MixerBoxUtils. Any other intent, including one with no action, is
 * forwarded with all its extras to LocalNotificationService as a started service.
 */
package lanmevia.mb32.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;

import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalNotificationReceiver extends BroadcastReceiver {
    /**
     * The extras read in onReceive use literal keys with the same values as these two constants.
     */
    public static String EXTRA_NOTIFICATION_ID = "notification-id";
    public static String EXTRA_NOTIFICATION = "notification";


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();



        if (action != null && action.equals("PersonalizedLocalNotification")) {
            Notification notification = intent.getParcelableExtra("notification");
            // A missing id falls back to 0, so every such notification shares one id and replaces
            // the previous one.
            int id = intent.getIntExtra("notification-id", 0);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Without a NotificationManager, nothing is posted and no event is logged.
            if (notificationManager != null) {
                notificationManager.notify(id, notification);

                try {
                    // Sent as a one-element array holding an object with id
                    // ReceiveLocalNotification and arguments holding date and context.
                    JSONArray jsonArray = new JSONArray();
                    JSONObject event = new JSONObject();
                    JSONObject params = new JSONObject();
                    Date currentTime = new Date();
                    // Formats a four-digit year, two-digit month and two-digit day joined by
                    // hyphens, in the device's default time zone.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String onDate = df.format(currentTime);
                    params.put("date", onDate);
                    params.put("context", "localPlaylist");
                    event.put("id", "ReceiveLocalNotification");
                    event.put("arguments", params);
                    jsonArray.put(event);
                    MixerBoxUtils.logEvents(context, jsonArray);
                }
                catch (Exception e){ }
            }
        }
        else
        {
            // Copies every extra of the received intent, so the service sees the same data as this
            // receiver.
            Intent service = new Intent(context, LocalNotificationService.class);
            service.putExtras(intent);
            context.startService(service);
        }
    }
}
