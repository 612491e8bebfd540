/*
 * Keeps the app's launcher badge count in step with its notifications, when badges are enabled in
 * the manifest and the launcher supports them. isBadgeEnabled reads the setting once and caches
 * it; updateBadgeCount counts notifications and passes the total to setBadgeCount, which applies
 * it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.onesignal.shortcutbadger.ShortcutBadgeException;

public class ShortcutBadgeHelper {
    /**
     * Cached setting: -1 not yet read, 0 disabled, 1 enabled.
     */
    public static int badgeState = -1;

    public static boolean isBadgeEnabled(Context context) {
        if (badgeState != -1) {
            return badgeState == 1;
        }

        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null)
                badgeState = "DISABLE".equals(bundle.getString("com.onesignal.BadgeCount")) ? 0 : 1;
            else
                badgeState = 1;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, badges stay disabled for the rest of the process, since
            // the cached 0 is never read again.
            badgeState = 0;
            Logger3.log(
                    Logger3.LogLevel.ERROR,
                    "Error reading meta-data tag 'com.onesignal.BadgeCount'. Disabling badge setting.",
                    e);
        }

        return badgeState == 1;
    }

    public static void updateBadgeCount(SQLiteDatabase databaseInstance, Context context) {
        if (!(isBadgeEnabled(context) && BadgeSupport.isSupported())) return;

        // From Android M the active notifications are counted directly, skipping those isSummary
        // reports, so a group of three plus its summary counts 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] notifications = ApiRequests.getActiveNotifications(context);
            int count = 0;
            for (StatusBarNotification notification : notifications) {
                if (NotificationUtils.isSummary(notification)) {
                    continue;
                }
                count++;
            }

            setBadgeCount(count, context);
        } else {
            // Older versions instead count rows in the "notification" table matching the built
            // selection, capped by queryLimit.
            Cursor cursor = databaseInstance.query("notification", null, NotificationQuery.buildSelection().toString(), null, null, null, null, NotificationUtils.queryLimit);
            int count = cursor.getCount();
            cursor.close();

            setBadgeCount(count, context);
        }
    }

    public static void setBadgeCount(int count, Context context) {
        if (!isBadgeEnabled(context)) // Badges disabled
            return;
        try {
            BadgeCounter.applyCount(context, count);
        } catch (ShortcutBadgeException e) {
        }
    }
}
