/*
 * Builds a JSON object describing the host app: label under "lbl", package name under "pn", and
 * version code "v" and name "vn" when known. The first getInstance call builds it from that call's
 * context. Later calls return the same object whatever context they pass.
 */
package unnamed;

import android.content.Context;

import com.amazon.device.ads.DtbLog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageDataCache {
    public static PackageDataCache instance;
    public JSONObject data = new JSONObject();

    public PackageDataCache(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        String applicationLabel = (String) packageManager.getApplicationLabel(context.getApplicationInfo());
        PackageInfo packageInfo = null;
        try {
            // Flags 0 asks for no extra data. A missing package is logged and leaves packageInfo
            // null, which drops both "v" and "vn".
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            DtbLog.logError(new StringBuilder("Package ").append(packageName).append(" not found").toString());
        }
        String versionCode = "";
        // Without package info versionName is the empty string. With it, versionName can still be
        // null, hence the null check below.
        String versionName = packageInfo != null ? packageInfo.versionName : versionCode;
        if (packageInfo != null) {
            versionCode = Integer.toString(packageInfo.versionCode);
        }
        try {
            this.data.put("lbl", applicationLabel);
            this.data.put("pn", packageName);
            // The empty string means no version code, so "v" is written only when package info was
            // found, for example "42" for code 42.
            if (!versionCode.equals("")) {
                this.data.put("v", versionCode);
            }
            if (versionName != null && !versionName.equals("")) {
                this.data.put("vn", versionName);
            }
        } catch (JSONException e) {
            DtbLog.logError("JSON exception while buildinf package native data");
        }
    }

    public static synchronized PackageDataCache getInstance(Context context) {
        PackageDataCache packageDataCache;
        synchronized (PackageDataCache.class) {
            // Lazy creation: only the first caller's context decides the stored data.
            if (instance == null) {
                instance = new PackageDataCache(context);
            }
            packageDataCache = instance;
        }
        return packageDataCache;
    }
}
