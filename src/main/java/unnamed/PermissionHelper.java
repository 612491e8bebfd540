/*
 * Static helpers for storage permissions. They check a permission, open this app's system settings
 * page, and request external storage read and write access when read access is not yet granted.
 * The two request methods differ only in request code, 1 or 7. The path variant also stores its
 * path in the static pendingPath before requesting.
 */
package unnamed;

import androidx.core.app.ActivityCompat;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import androidx.core.content.PermissionChecker;

public class PermissionHelper {
    public static Message pendingMessage;
    public static String pendingPath;
    public static View pendingView;

    public static boolean isStoragePermissionGranted(Context thisContext, String permission) {
        // Runtime permission checks apply from API 23 onward; on older versions permissions are
        // granted at install, so the result is always true.
        if (Build.VERSION.SDK_INT >= 23) {
            // 0 is PackageManager.PERMISSION_GRANTED.
            return PermissionChecker.checkSelfPermission(thisContext, permission) == 0;
        } else {
            return true;
        }
    }

    public static void openAppSettings(final Context thisContext) {
        Intent appSettingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The context must be an Activity, or these casts throw ClassCastException.
        appSettingsIntent.setData(Uri.fromParts("package", ((Activity) thisContext).getPackageName(), null));
        ((Activity) thisContext).startActivity(appSettingsIntent);
    }

    public static void requestStoragePermissionForPath(final Activity thisActivity, final String path) {
        // Only READ_EXTERNAL_STORAGE is checked, but read and write are requested together; if
        // read is already granted, nothing is requested and pendingPath keeps its old value.
        if (!isStoragePermissionGranted(thisActivity, "android.permission.READ_EXTERNAL_STORAGE")) {
            pendingPath = path;
            ActivityCompat.requestPermissions(thisActivity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        }
    }

    public static void requestStoragePermission(Activity thisActivity) {
        if (!isStoragePermissionGranted(thisActivity, "android.permission.READ_EXTERNAL_STORAGE")) {
            ActivityCompat.requestPermissions(thisActivity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 7);
        }
    }
}
