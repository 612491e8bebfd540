/*
 * Carries one notification's payload and display fields. The title and message fall back to the
 * payload's "title" and "alert" keys when they are not set directly.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.onesignal.NotificationExtenderService;

import java.security.SecureRandom;

import org.json.JSONObject;

public class NotificationData
{
    public JSONObject payload;
    public boolean isSilent;
    public Long timestamp;

    // Holds the notification id once one has been assigned
    public NotificationExtenderService.a extenderState;

    public boolean isHighPriority;
    public Uri largeIconUri;

    public CharSequence message;
    public CharSequence title;
    public Uri soundUri;

    public Integer priority;
    public boolean isGroupSummary;

    public Context context;

    public NotificationData(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the state and a SecureRandom id, which can be any int, including a negative
     * one. Later calls return that same id.
     */
    public Integer getOrCreateNotificationId() {
        if (extenderState == null)
            extenderState = new NotificationExtenderService.a();

        if (extenderState.b == null)
            extenderState.b = new SecureRandom().nextInt();

        return extenderState.b;
    }

    /**
     * Never creates an id; returns -1 when none exists, a value a random id could also equal.
     */
    public int getNotificationIdOrDefault() {
        return (extenderState == null || extenderState.b == null) ? -1 : extenderState.b;
    }

    /**
     * Falls back to the payload's "alert" string, or null if that key is absent; payload must be
     * set whenever message is null.
     */
    public CharSequence getMessage() {
        return message != null ? message : payload.optString("alert", null);
    }

    public CharSequence getTitle() {
        return title != null ? title : payload.optString("title", null);
    }


}
