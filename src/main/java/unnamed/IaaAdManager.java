package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import lanmevia.mb32k.R;

/**
 * Keeps the in-app ad (IAA) dialogs: the primary one, built from the latest getiaa answer and
 * shown by CommonLib.showIaa, and the secondary one, the stored setting IAA that
 * CommonLib.loadIaa opens.
 */
public class IaaAdManager {
    public static final IaaAdManager instance = new IaaAdManager();

    public static DialogHolder primary;
    public static DialogHolder secondary;

    /** The library's preference file, where the IAA configs are stored. */
    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
    }

    /** True when a setting IAA is stored (its id is written by IaaResponseHandler, -1 clears it). */
    public boolean isAvailable(Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_key_setting_iaa_id), -1) >= 0;
    }

    /** Dismisses and drops the setting IAA dialog before a new one is loaded. */
    public void reset() {
        if (secondary != null) {
            secondary.dismissDialog();
            secondary = null;
        }
    }

    /**
     * Builds the primary dialog from one IAA of a getiaa answer (an image IAA when its config is
     * valid, otherwise an HTML one), records it as the last IAA given, and reports it to the
     * client through onPageEvent(url, title, body). An IAA that is neither is reported with nulls.
     */
    public void saveConfig(Activity activity, JSONObject iaaJson, CommonLib.IaaWebViewClient client) {
        ImageIaaDialog.Config2 imageConfig = new ImageIaaDialog.Config2(activity, iaaJson);
        String url;
        String title;
        if (imageConfig.valid) {
            primary = new ImageIaaDialog(imageConfig);
            url = imageConfig.marketUrl;
            title = imageConfig.info.iaaName;
        } else {
            HtmlInAppDialog.InAppConfig inAppConfig = new HtmlInAppDialog.InAppConfig(activity, iaaJson);
            if (!inAppConfig.valid) {
                if (client != null) {
                    client.onPageEvent(null, null, null);
                }
                return;
            }
            primary = new HtmlInAppDialog(inAppConfig);
            url = inAppConfig.url;
            title = inAppConfig.title;
        }

        SharedPreferences preferences = getPreferences(activity);
        int runCount = preferences.getInt(activity.getString(R.string.pref_key_Run_Count), 0);
        preferences.edit()
                .putInt(activity.getString(R.string.pref_key_IAA_id), iaaJson.optInt(activity.getString(R.string.iaa_id), -1))
                .putLong(activity.getString(R.string.pref_key_Last_IAA_Time), System.currentTimeMillis())
                .putInt(activity.getString(R.string.pref_key_Last_IAA_Run_Count), runCount)
                .apply();

        if (client != null) {
            client.onPageEvent(url, title, iaaJson.toString());
        }
    }

    /** Answer of a getiaa-by-id request: the IAA it holds (or the answer itself) becomes the primary dialog. */
    public void handleResponse(Activity activity, JSONObject response, CommonLib.IaaWebViewClient client) {
        JSONObject iaaJson = response.optJSONObject(activity.getString(R.string.iaa_json_name));
        saveConfig(activity, iaaJson != null ? iaaJson : response, client);
    }
}
