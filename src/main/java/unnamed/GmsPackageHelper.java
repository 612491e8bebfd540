/*
 * Reads facts about this app and the Play services package for messaging registration.
 * getDefaultSenderId derives a sender ID from the app options. getAppVersion loads and caches this
 * app's version code. hasGmsRegistrar asks the package manager which registration route the
 * services package offers and caches the answer. The cached fields are guarded by the instance
 * lock, and every method that touches them is synchronized.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.android.gms.common.util.PlatformVersion;

import java.util.List;

import javax.annotation.concurrent.GuardedBy;

public class GmsPackageHelper {

    public final Context context;
    @GuardedBy("this")
    public int pendingStatus;

    @GuardedBy("this")
    public String versionCode;

    @GuardedBy("this")
    public String versionName;

    @GuardedBy("this")
    public int registrationType = 0;

    public GmsPackageHelper(Context context) {
        this.context = context;
    }

    /**
     * Prefers the explicit gcmSenderId. Otherwise an application ID of the form "1:<number>:..."
     * yields its second part, so "1:1234:android:ab" gives "1234", and any ID not starting with
     * "1:" is returned whole.
     */
    public static String getDefaultSenderId(FirebaseAppInstance firebaseApp) {
        firebaseApp.checkNotDeleted();
        String senderId = firebaseApp.options.gcmSenderId;
        if (senderId != null) {
            return senderId;
        }

        firebaseApp.checkNotDeleted();
        String applicationId = firebaseApp.options.applicationId;
        if (!applicationId.startsWith("1:")) {
            return applicationId;
        }
        // Parse the sender ID out of the application ID
        String[] parts = applicationId.split(":");
        // "1:" splits to ["1"] because split drops trailing empty parts, so null is returned;
        // "1::x" has an empty second part and also gives null.
        if (parts.length < 2) {
            return null;
        }

        String projectNumber = parts[1];
        if (projectNumber.isEmpty()) {
            return null;
        }
        return projectNumber;
    }

    /**
     * Returns null when the package is not installed; the exception is otherwise discarded.
     */
    public final PackageInfo getPackageInfo2(String pkgName) {
        try {
            return context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            String.valueOf(e).length();
            return null;
        }
    }

    public final synchronized void loadVersionInfo() {
        PackageInfo packageInfo = getPackageInfo2(context.getPackageName());
        if (packageInfo != null) {
            versionCode = Integer.toString(packageInfo.versionCode);
            versionName = packageInfo.versionName;
        }
    }

    /**
     * Loaded on first use; if the package info cannot be read, versionCode stays null and each
     * call retries the lookup.
     */
    public synchronized String getAppVersion() {
        if (versionCode == null) {
            loadVersionInfo();
        }
        return versionCode;
    }

    public synchronized boolean hasGmsRegistrar() {
        return getRegistrarResult() != 0;
    }

    /**
     * Result codes: 1 means the REGISTER service route, 2 the TOKEN_REQUEST broadcast route, and 0
     * no registrar. Because 0 also marks "not yet checked", a denied permission is checked again
     * on every call.
     */
    @GuardedBy("this")
    private synchronized int getRegistrarResult() {
        // Check and cache the registrar result.
        if (registrationType != 0) {
            return registrationType;
        }

        PackageManager packageManager = context.getPackageManager();

        if (packageManager.checkPermission("com.google.android.c2dm.permission.SEND",
                "com.google.android.gms")
                == PackageManager.PERMISSION_DENIED) {
            registrationType = 0;
            return registrationType;
        }

        // The REGISTER service is queried only before Android O.
        boolean isOAtleast = PlatformVersion.isAtLeastO();
        if (!isOAtleast) {
            final Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
            intent.setPackage("com.google.android.gms");
            List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(intent, 0 /* flags */);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                registrationType = 1;
                return registrationType;
            }
        }
        final Intent intent = new Intent("com.google.iid.TOKEN_REQUEST");
        intent.setPackage("com.google.android.gms");
        List<ResolveInfo> resolveinfos = packageManager.queryBroadcastReceivers(intent, 0 /* flags */);
        if (resolveinfos != null && resolveinfos.size() > 0) {
            registrationType = 2;
            return registrationType;
        }

        // When neither query matched but the permission is granted, the route is chosen by
        // platform version alone.
        if (isOAtleast) {
            registrationType = 2;
        } else {
            registrationType = 1;
        }

        return registrationType;
    }
}
