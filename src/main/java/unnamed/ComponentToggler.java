/*
 * Turns one component of this app on or off at runtime through the package manager, and logs the
 * outcome at debug level either way.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentToggler {

    public static final String TAG = WorkLogger.tagFor("PackageManagerHelper");

    public static void setComponentEnabled(Context context, Class<?> componentClass, boolean enabled) {
        try {
                PackageManager packageManager = context.getPackageManager();
                ComponentName componentName = new ComponentName(context, componentClass.getName());
                // An explicit ENABLED or DISABLED state overrides the component's manifest
                // default.
                int newState = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                // DONT_KILL_APP keeps the app's process running while the component state changes.
                int flags = PackageManager.DONT_KILL_APP;
                packageManager.setComponentEnabledSetting(componentName, newState, flags);

                String status = enabled ? "enabled" : "disabled";
                WorkLogger.getInstance().debug(TAG, String.format("%s %s", componentClass.getName(), status));
        }
        catch (Exception e) {
            String status = (enabled ? "enabled" : "disabled");
            WorkLogger.getInstance().debug(TAG, String.format("%s could not be %s", componentClass.getName(), status), e);
        }
    }
}
