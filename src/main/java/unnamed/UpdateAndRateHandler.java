/*
 * Reacts to a system-info JSON result by optionally prompting for an app update and then storing
 * rate-app counters in the library's private shared preferences. A forced update, chosen when the
 * installed version code is at or below the forced threshold, shows a non-cancelable dialog whose
 * positive button is rebound after show. Otherwise an optional update dialog with a not-now button
 * appears when the version is at or below the optional threshold. The counters are written on
 * every non-null result regardless of checkUpdates: copied from the JSON when rate prompts are
 * enabled, or reset to -1 otherwise.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateAndRateHandler implements ResultHolder.Callback2 {

    /**
     * When false, no version comparison or dialog happens, but the rate counters are still
     * written.
     */
    public final boolean checkUpdates;

    public final Activity activity;

    public final CommonLib.ConfigCallback listener;

    /**
     * Chooses between copying the server's three counters and writing -1 to all of them.
     */
    public final boolean rateAppEnabled;

    public UpdateAndRateHandler(boolean newCheckUpdates, Activity activity, CommonLib.ConfigCallback listener, boolean newRateAppEnabled) {
        this.checkUpdates = newCheckUpdates;
        this.activity = activity;
        this.listener = listener;
        this.rateAppEnabled = newRateAppEnabled;
    }

    @Override
    public final void onResult(JSONObject sysInfo) {
        // A null result leaves both the dialogs and the stored counters untouched.
        if (sysInfo == null) {
            return;
        }
        String response = "response = " + sysInfo;
        if (checkUpdates) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            int versionCode = CommonLib.getVersionCode(activity, Integer.MAX_VALUE);
            int forcedUpdateVersion = sysInfo.optInt(activity.getString(ResourceIds.sys_info_forcedUpdateVersion), 0);
            boolean optionalUpdate = true;
            // Example: version code 40 with a forced threshold of 42 gives true, and the optional
            // dialog is then skipped even if its threshold is higher.
            boolean forcedUpdate = versionCode <= forcedUpdateVersion;
            // Missing thresholds default to 0, so a positive version code exceeds them and neither
            // dialog shows.
            if (CommonLib.getVersionCode(activity, Integer.MAX_VALUE) > sysInfo.optInt(activity.getString(ResourceIds.sys_info_optionalUpdateVersion), 0)) {
                optionalUpdate = false;
            }
            if (forcedUpdate) {
                String appId = sysInfo.optString(activity.getString(ResourceIds.sys_info_forcedUpdateAppId), "");
                if (!activity.isFinishing()) {
                    try {
                        AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(false)
                                .setMessage(ResourceIds.commonlib_forced_update_text)
                                .setPositiveButton(ResourceIds.commonlib_ok, ForcedUpdateDialogListener.INSTANCE)
                                .create();
                        dialog.show();
                        // Replace the default listener so the forced update dialog stays open
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ForcedUpdateButtonListener(activity, appId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (optionalUpdate) {
                String appId = sysInfo.optString(activity.getString(ResourceIds.sys_info_optionalUpdateAppId), "");
                if (!activity.isFinishing()) {
                    try {
                        new AlertDialog.Builder(activity).setCancelable(false)
                                .setMessage(ResourceIds.commonlib_optional_update_text)
                                .setPositiveButton(ResourceIds.commonlib_ok, new ActivityClickListener2(activity, appId))
                                .setNegativeButton(ResourceIds.commonlib_not_now, NotNowClickListener.INSTANCE).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (this.rateAppEnabled) {
            // A key missing from the JSON is stored as -1, the same value written when rating is
            // disabled.
            final int firstRateCount = sysInfo.optInt(activity.getString(ResourceIds.sys_info_firstRateAppCount), -1);
            final int noRateCount = sysInfo.optInt(activity.getString(ResourceIds.sys_info_clickNoRateAppCount), -1);
            final int yesRateCount = sysInfo.optInt(activity.getString(ResourceIds.sys_info_clickYesRateAppCount), -1);
            SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(ResourceIds.lib_shared_pref_name), Context.MODE_PRIVATE);
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt(activity.getString(ResourceIds.pref_key_FirstRateAppCounter), firstRateCount);
            edit.putInt(activity.getString(ResourceIds.pref_key_RetryRateAppCounterClickNo), noRateCount);
            edit.putInt(activity.getString(ResourceIds.pref_key_RetryRateAppCounterClickYes), yesRateCount);
            // apply commits asynchronously; the early return keeps the reset branch below from
            // overwriting these values.
            edit.apply();
            return;
        }
        SharedPreferences preferences = activity.getSharedPreferences(activity.getString(ResourceIds.lib_shared_pref_name), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(activity.getString(ResourceIds.pref_key_FirstRateAppCounter), -1);
        editor.putInt(activity.getString(ResourceIds.pref_key_RetryRateAppCounterClickNo), -1);
        editor.putInt(activity.getString(ResourceIds.pref_key_RetryRateAppCounterClickYes), -1);
        editor.apply();
    }
}
