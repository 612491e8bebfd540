/*
 * Takes the IAA API response and stores its parts in SharedPreferences: the iaa block, whose
 * history string is copied out and which is then passed to IaaAdManager.saveConfig; the
 * setting-IAA block, stored as either the image variant or the in-app variant; and the list of app
 * ids to check. A null response only notifies the callback. All writes use apply, so in-memory
 * values update at once and reach disk asynchronously. JSON keys and preference keys are read from
 * string resources, not written here.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import lanmevia.mb32k.R;
import unnamed.CommonLib.IaaWebViewClient;
import unnamed.HtmlInAppDialog.InAppConfig;
import unnamed.ImageIaaDialog.Config2;
import unnamed.ImageIaaDialog.IaaInfo;

/**
 * Handles the IAA api response
 */
public final class IaaResponseHandler implements JsonCallbackHolder.JsonCallback {

    public final Activity activity;
    public final IaaWebViewClient callback;


    /**
     * The callback may be null. It is checked before the null-response notification and is handed
     * on to saveConfig as it is.
     */
    public IaaResponseHandler(IaaWebViewClient callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }


    /**
     * get the json data from api
     * build IAA
     */
    @Override
    public final void onResult(JSONObject response) {
        String logMessage = "Get IAA, response = " + response;
        // With no response, the callback, if there is one, gets onPageEvent with three nulls. No
        // preference is written or cleared.
        if(response == null) {
            if(callback != null) {
                callback.onPageEvent(null, null, null);
            }
            return;
        }

        // Its preferences come through the singleton, not from the file that sp opens by name
        // below.
        IaaAdManager adManager = IaaAdManager.instance;
        // Save the iaa config in the Shared Preference
        JSONObject iaaJson = response.optJSONObject(activity.getString(R.string.iaa_json_name));
        // Runs only when the response has an iaa object. The history string is stored under the
        // same key name it had in the JSON, and saveConfig then receives the whole object.
        if(iaaJson != null) {
            SharedPreferences.Editor editor = adManager.getPreferences(activity).edit();
            String historyStr = iaaJson.optString(activity.getString(R.string.iaa_history_json_name));
            editor.putString(activity.getString(R.string.iaa_history_json_name), historyStr);
            editor.apply();

            adManager.saveConfig(activity, iaaJson, callback);
        }

        // Setting IAA
        JSONObject settingIaaJsonObject = response.optJSONObject(activity.getString(R.string.setting_iaa_json_name));

        Activity activity = this.activity;
        // sp is the library preference file. Every setting-IAA key goes here, for both variants
        // and for the cleared state.
        SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
        // With no setting-IAA object, the else branch sets the id to -1 and removes the url and
        // title keys, because putString with null removes a key. If the object is present but
        // neither config is valid, no branch below runs and the values stored earlier stay.
        if(settingIaaJsonObject != null) {
            // This is -1 when the id is missing or not a number, the same value the clearing
            // branch writes.
            int iaaId = settingIaaJsonObject.optInt(activity.getString(R.string.iaa_id), -1);
            String title = settingIaaJsonObject.optString(activity.getString(R.string.iaa_title));

            // Image IAA if its config is valid, otherwise in-app IAA if valid
            Config2 imageConfig = new Config2(activity, settingIaaJsonObject);
            // The image config wins; the in-app config is built only when the image one is
            // invalid. For example, image invalid and in-app valid gives an InAppConfig, while
            // both invalid gives null, which matches neither instanceof test below.
            Object config = imageConfig;
            if (!imageConfig.valid) {
                InAppConfig inAppConfig = new InAppConfig(activity, settingIaaJsonObject);
                config = inAppConfig;
                if (!inAppConfig.valid) {
                    config = null;
                }
            }

            // Image variant: button styles, market URL, display duration and auto-redirect are
            // stored, then the tracker info, then the id, flag and title. This branch writes no
            // url key.
            if (config instanceof Config2) {
                Config2 config2 = (Config2) config;
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(activity.getString(R.string.pref_key_imageUrl), config2.imageUrl);
                editor.putString(activity.getString(R.string.pref_key_acceptBtnText), config2.acceptText);
                editor.putString(activity.getString(R.string.pref_key_acceptBtnBgColor), config2.acceptBgColor);
                editor.putString(activity.getString(R.string.pref_key_acceptBtnTextColor), config2.acceptTextColor);
                editor.putString(activity.getString(R.string.pref_key_cancelBtnTextColor), config2.cancelTextColor);
                editor.putString(activity.getString(R.string.pref_key_cancelBtnBgColor), config2.cancelBgColor);
                editor.putString(activity.getString(R.string.pref_key_marketUrl), config2.marketUrl);
                editor.putString(activity.getString(R.string.pref_key_acceptBtnTextStyle), config2.acceptTextStyle);
                editor.putInt(activity.getString(R.string.pref_key_acceptBtnTextSize), config2.acceptTextSize);
                editor.putInt(activity.getString(R.string.pref_key_iaa_minDisplayDuration), config2.minDisplayDuration);
                editor.putBoolean(activity.getString(R.string.pref_key_iaa_autoRedirect), config2.autoRedirect);
                editor.apply();

                // trackerInfo
                IaaInfo info = config2.info;
                // A second editor on the same file, so the tracker fields are applied as their own
                // batch.
                editor = sp.edit();
                editor.putString(activity.getString(R.string.pref_key_iaaName), info.iaaName);
                editor.putString(activity.getString(R.string.pref_key_appFrom), info.appFrom);
                editor.putString(activity.getString(R.string.pref_key_appTo), info.appTo);
                editor.putString(activity.getString(R.string.pref_key_variantName), info.variantName);
                editor.apply();

                // settingPrefs opens the same preference file as sp. IsImageIaa records which kind of
                // stored config is current.
                SharedPreferences settingPrefs = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name),
                        Context.MODE_PRIVATE);
                settingPrefs.edit()
                        .putInt(activity.getString(R.string.pref_key_setting_iaa_id), iaaId)
                        .putBoolean(activity.getString(R.string.pref_key_IsImageIaa), true)
                        .putString(activity.getString(R.string.pref_key_setting_iaa_title), title)
                        .apply();
            }
            else if (config instanceof InAppConfig) {

                // In-app variant: only the header colors come from the config object. The URL is
                // read straight from the JSON below.
                InAppConfig inAppConfig = (InAppConfig) config;
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(activity.getString(R.string.pref_key_headerTextColor),   inAppConfig.headerTextColor);
                editor.putString(activity.getString(R.string.pref_key_headerBgColor), inAppConfig.headerBackgroundColor);
                editor.putString(activity.getString(R.string.pref_key_headerCloseBtnColor), inAppConfig.closeButtonColor);
                editor.apply();

                String url = settingIaaJsonObject.optString(activity.getString(R.string.iaa_url));
                // Trims characters at or below a space from both ends. startIndex moves forward to
                // the first kept character, then len moves back from the end. For example, "  ab
                // \n" stops startIndex at 2 and lowers len from 5 to 3, which gives subSequence(2,
                // 4) = "ab". An empty or all-blank url gives an empty string.
                int len = url.length() - 1;
                int startIndex = 0;
                boolean startFound = false;

                while(startIndex <= len) {
                    // charAt reads the front position until the first kept character is found, and
                    // the back position after that.
                    boolean match = url.charAt(startFound ? len : startIndex) <= ' ';
                    if (!startFound) {
                        if (!match)
                            startFound = true;
                        else
                            startIndex++;
                    }
                    else if (!match){
                        break;
                    }
                    else
                        len--;
                }

                String urlFixed = url.subSequence(startIndex, len + 1).toString();

                SharedPreferences settingPrefs = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name),
                        Context.MODE_PRIVATE);
                // IsImageIaa set to false marks the in-app variant. This is the only setting
                // branch that stores a url.
                settingPrefs.edit()
                        .putInt(activity.getString(R.string.pref_key_setting_iaa_id), iaaId)
                        .putBoolean(activity.getString(R.string.pref_key_IsImageIaa), false)
                        .putString(activity.getString(R.string.pref_key_setting_iaa_url), urlFixed)
                        .putString(activity.getString(R.string.pref_key_setting_iaa_title), title)
                        .apply();
            }
        }
        else {
            // clean iaa info
            sp.edit()
                    .putInt(activity.getString(R.string.pref_key_setting_iaa_id), -1)
                    .putString(activity.getString(R.string.pref_key_setting_iaa_url), null)
                    .putString(activity.getString(R.string.pref_key_setting_iaa_title), null)
                    .apply();
        }

        // Check And Save need check app Ids ...
        if(response.has(activity.getString(R.string.need_check_install_apps))) {
            // Get the app ids to check
            String dataString = response.optString(activity.getString(R.string.need_check_install_apps));
            // Written only when the response has the key, so a missing key keeps the earlier list.
            // optString stores a non-string value, such as an array, as its JSON text.
            SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(activity.getResources().getString(R.string.iaa_app_ids), dataString);
            editor.apply();
        }
    }
}
