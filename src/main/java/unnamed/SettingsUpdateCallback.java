/*
 * Handles the reply to a user-settings update. When the response reports success, it flips each
 * pending notification setting in the fragment's map, clears the pending list and saves the map as
 * JSON in preferences.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import com.google.gson.Gson;

public class SettingsUpdateCallback extends NetworkResponseCallback {
    public final PersonalizedFragment fragment;

    public SettingsUpdateCallback(PersonalizedFragment fragment, Context context) {
        super(context, true, false);
        this.fragment = fragment;
    }

    @Override public void handleSuccess(String successString, Response requestInfo, Request responseInfo) {
        super.handleSuccess(successString, requestInfo, responseInfo);
        try {
            JSONObject jsonObject = new JSONObject(successString)
                    .optJSONObject("setUserSettings");
            // A missing "setUserSettings" object, or a false or absent "success", leaves both the
            // pending keys and the map untouched.
            boolean success = jsonObject != null && jsonObject.optBoolean("success");
            if (success) {
                // Each listed key present in the map is negated. A key listed twice ends up
                // unchanged, and keys not in the map are simply dropped by the clear below.
                for (String key : fragment.pendingSettingKeys) {
                    if (fragment.notificationSettings.containsKey(key)) {
                        boolean newValue = !fragment.notificationSettings.get(key);
                        fragment.notificationSettings.put(key, newValue);
                    }
                }
                fragment.pendingSettingKeys.clear();
                Gson jsonSerializer = new Gson();
                // The whole map is serialized with Gson so that it can be stored as one preference
                // string.
                String json = jsonSerializer.toJson(fragment.notificationSettings);
                Preferences.putString(fragment.getActivity(), "notificationssettingsmap",json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
