/*
 * Holds the old and new OneSignal subscription states; toString renders them as JSON under from
 * and to, prints any failure and returns whatever was built.
 */
package unnamed;

import com.onesignal.OSSubscriptionState;

import org.json.JSONObject;

public class SubscriptionStateChange {
    public OSSubscriptionState from;
    public OSSubscriptionState to;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();

        try {
            json.put("from", from.b());
            json.put("to", to.b());
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return json.toString();
    }
}
