package unnamed;

import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.util.Iterator;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;

import org.json.JSONObject;

/**
 * The push logger's handler for an opened notification: it keeps the notification's data as its
 * owner and opens the main page with that data as extras.
 */
public class DelegatingCallback implements OneSignal.NotificationOpenedHandler {
    public PushNotificationData owner;

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData != null
                ? result.notification.payload.additionalData : new JSONObject();
        owner = new PushNotificationData(MyApplication.appContext, data);
        Intent intent = new Intent(MyApplication.appContext, MainPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            intent.putExtra(key, data.optString(key));
        }
        MyApplication.appContext.startActivity(intent);
    }
}
