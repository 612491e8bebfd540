/*
 * Parses a stored JSON preference once into a shared static object and reads named string values
 * from it.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class MembershipPromoteConfig {
    public static JSONObject config;

    public static String getPromoteValue(Context c, String name){
        try{
            // A parse failure leaves config null, so the next call tries again.
            if(config == null)
                config = new JSONObject(Preferences.getString(c, "playerPodcastMembershipPromoteInfo", "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config != null ? config.optString(name) : "";
    }
}
