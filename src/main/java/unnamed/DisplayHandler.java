package unnamed;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import lanmevia.mb32.MyApplication;
import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push logger's handler for a notification received while the app runs: it logs the
 * notification's id and whether it was shown.
 */
public class DisplayHandler implements OneSignal.NotificationReceivedHandler {
    @Override
    public void notificationReceived(OSNotification notification) {
        try {
            JSONObject params = new JSONObject();
            params.put("notificationId", notification.payload.notificationID);
            params.put("shown", notification.shown);
            MixerBoxUtils.logEvent(MyApplication.appContext, "ReceiveNotification", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
