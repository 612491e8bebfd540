/*
 * Receives Firebase Cloud Messaging messages and registration tokens. Each message's string data
 * map is copied into a JSONObject, wrapped in a PushNotificationData tagged with the message id,
 * and passed to PushNotifier, which first reports the receipt and then shows the notification. A
 * new token is stored under the keyfcmtoken preference.
 */
package lanmevia.mb32.notifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PushNotificationData;
import unnamed.PushNotifier;
import unnamed.Preferences;

public class FirebaseNotificationService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        String messageId = remoteMessage.toIntent().getExtras().getString("google.message_id");

        // Falls back to the plain message_id extra when google.message_id is absent; the id may
        // still be null after both lookups.
        if (messageId == null)
        {
            messageId = remoteMessage.toIntent().getExtras().getString("message_id");
        }


        if (data != null)
        {
            JSONObject jsonData = new JSONObject();

            for (String key : data.keySet())
            {
                String value = data.get(key);

                // A failed put is only logged, so that key is skipped and the rest of the map is
                // still copied.
                try {
                    jsonData.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            PushNotificationData notificationData = new PushNotificationData(this, jsonData);
            notificationData.notificationId = messageId;

            PushNotifier.getInstance(this).reportOnReceive(notificationData);
            PushNotifier.getInstance(this).showNotification(this, notificationData);
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Preferences.putString(this, "keyfcmtoken", s);
    }
}
