/*
 * Reports whether the current process is the configured default process, or the application's main
 * process when the config names none. On Android P and later the name comes from
 * Application.getProcessName. Older releases try ActivityThread.currentProcessName by reflection
 * and log any failure. They then fall back to matching this pid among the running app processes.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class ProcessUtils {
    public static final String tag = Logger2.tagFor("ProcessUtils");

    // Check we're running in the configured process, or else in the app's default process
    public static boolean isDefaultProcess(Context context, ProcessConfig config) {
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread", false, ProcessUtils.class.getClassLoader());
                Method method = activityThread.getDeclaredMethod("currentProcessName");
                method.setAccessible(true);
                Object objResult = method.invoke(null);
                if (objResult instanceof String)
                    processName = (String) objResult;
            } catch(Throwable throwable) {
                Logger2.getInstance().error(tag, "Unable to check ActivityThread for processName", throwable);
            }
            // This fallback runs when reflection failed or returned a non-string. A missing
            // ActivityManager, an empty process list or no pid match leaves the name null.
            if (processName == null) {
                int pid = android.os.Process.myPid();
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processInfoList = null;
                if (activityManager != null)
                    processInfoList = activityManager.getRunningAppProcesses();
                if (processInfoList != null && !processInfoList.isEmpty()) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                        if (processInfo.pid == pid) {
                            processName = processInfo.processName;
                            break;
                        }
                    }
                }
            }
        }
        // TextUtils.equals is null-safe, so an undetermined process name does not match a
        // non-empty configured name.
        if (!TextUtils.isEmpty(config.defaultProcessName))
            return TextUtils.equals(processName, config.defaultProcessName);
        // With no configured name, the process declared in the application info counts as the
        // default.
        return TextUtils.equals(processName, context.getApplicationInfo().processName);
    }
}
