/*
 * Dialog button handler that opens the system app-details settings screen for the hosting
 * activity's own package, then records the permission prompt outcome as denied through
 * PermissionTracker.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.onesignal.PermissionsActivity;

public class AppSettingsClickListener implements DialogInterface.OnClickListener {
    public final PermissionsActivity activity;

    public AppSettingsClickListener(PermissionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        String packageName = activity.getPackageName();
        // The data URI has the form package:<name>, e.g. package:com.example.app, which selects
        // that app's details page.
        intent.setData(Uri.parse(AppUtils.newStringBuilder("package:").append(packageName).toString()));
        activity.startActivity(intent);
        PermissionPrompt permission = PermissionPrompt.PERMISSION_DENIED;
        PermissionTracker.trackPermission(true, permission);
    }
}
