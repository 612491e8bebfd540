/*
 * Tracks whether notifications are enabled and fires changedEvent when refresh sees the value
 * flip; toJson and toString expose it as {"enabled": ...}.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class NotificationState implements Cloneable {
    public ChangeEvent<Object, NotificationState> changedEvent = new ChangeEvent<>("changed", false);
    public boolean enabled;

    public NotificationState(boolean justChanged) {
        // true restores the last saved value without firing; false queries the system through
        // refresh, which fires during construction when notifications are on, because enabled
        // starts false.
        if (justChanged) {
            this.enabled = Prefs.getBool(Prefs.prefsName, "ONESIGNAL_ACCEPTED_NOTIFICATION_LAST", false);
        } else {
            this.refresh();
        }
    }

    public void refresh() {
        Context context = Logger3.context;
        boolean enabled = BadgeSupport.areNotificationsEnabled();
        boolean changed = this.enabled != enabled;
        this.enabled = enabled;
        if (changed) {
            this.changedEvent.fire(this);
        }

    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("enabled", this.enabled);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public Object clone() {
        Object obj = null;

        try {
            // Object.clone makes a shallow copy that shares changedEvent; any failure yields null.
            obj = super.clone();
        } catch (Throwable e) {
        }

        return obj;
    }

    @Override
    public String toString() {
        return this.toJson().toString();
    }
}
