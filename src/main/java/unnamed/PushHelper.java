/*
 * Provides static helpers for push notifications. One decides whether a push may be shown, from
 * user preferences and a ten-minute throttle. One fills the stored user name into a message
 * template. One copies a OneSignal payload into a PushNotificationData.
 */
package unnamed;

import com.onesignal.OSNotificationPayload;

import android.content.Context;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PushHelper {

    public static final int[] notificationIds = new int[]{
            1110,
            11101,
            1111,
            1113,
            1117,
            11114,
            11121,
            11128,
            11135,
            11102,
    };

    /**
     * Disabled daily or editor pushes return false, and both default to enabled. Every other case
     * passes only when more than 600000 ms have passed since the stored last-display time. With
     * none stored (0) this is true, and exactly ten minutes returns false. The timestamp is only
     * read here.
     */
    public static boolean shouldShowPush(Context context, String pushType) {
        if (pushType.equals("dailyPush") && !Preferences.getBoolean(context, "enabledailypush", true))
            return false;

        else if (pushType.equals("editorPick") && !Preferences.getBoolean(context, "enableeditorpush", true))
            return false;

        // only if the last push was shown more than ten minutes ago
        else if (Calendar.getInstance().getTimeInMillis() - Preferences.getLong(context, "lasttimedisplaypush", 0) > TimeUnit.MINUTES.toMillis(10))
            return true;

        return false;
    }

    public static String formatWithUsername(Context context, String message, String defaultUsername) {
        String userName = Preferences.getString(context, "username", defaultUsername);

        // Only messages containing %s are formatted. A stored name starting with the fixed prefix
        // is replaced by defaultUsername.
        if (message.contains("%s")) {
            // 填充用户昵称
            if(userName.startsWith("Tunely")){
                message = String.format(message, defaultUsername);
            }else{
                message = String.format(message, userName);
            }
        }

        return message;
    }

    public static PushNotificationData createPushNotification(Context context, OSNotificationPayload feedItem) {
        // notificationID goes to notificationId and collapseId to alternateId. additionalData is
        // both given to the constructor and set as payload.
        String time = feedItem.notificationID;
        String clickReturnValue = feedItem.collapseId;
        String title = feedItem.title;
        JSONObject returnValues = feedItem.additionalData;
        PushNotificationData pushNotificationData = new PushNotificationData(context,returnValues);

        pushNotificationData.title = title;
        pushNotificationData.notificationId = time;
        pushNotificationData.alternateId = clickReturnValue;
        pushNotificationData.payload = feedItem.additionalData;

        return pushNotificationData;
    }

}
