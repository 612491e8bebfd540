/*
 * Re-announces the tracked current activity to registered callbacks after a configuration change.
 * It does this only when that activity declares that it handles orientation changes itself. The
 * steps run in a fixed order: prepare, update every callback's weak reference, notify each
 * callback, attach layout observers for view callbacks, then complete.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class OrientationChangeListener implements ComponentCallbacks {

    public OrientationChangeListener() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Activity currentActivity = ActivityTracker.currentActivity;
        if (currentActivity != null) {
            boolean allowChanges = false;
            try {
                // The CONFIG_ORIENTATION bit is set when the manifest declares that the activity
                // handles orientation changes. If the lookup fails, allowChanges stays false and
                // nothing is re-announced.
                int configChanges = currentActivity.getPackageManager().getActivityInfo(
                        currentActivity.getComponentName(), 0).configChanges;
                allowChanges = (configChanges & (ActivityInfo.CONFIG_ORIENTATION)) != 0;
            } catch(PackageManager.NameNotFoundException e ) {
                e.printStackTrace();
            }
            if (allowChanges) {
                int orientation = newConfig.orientation;
                // Only landscape and portrait are logged, but any other orientation value is still
                // processed.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Logger3.log(Logger3.LogLevel.DEBUG, "Configuration Orientation Change: LANDSCAPE (" + orientation + ")", null);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Logger3.log(Logger3.LogLevel.DEBUG, "Configuration Orientation Change: PORTRAIT (" + orientation + ")", null);
                }
                ActivityTracker.prepareActivityCallbacks();
                // All references are updated before any onActivityAvailable call, so no callback
                // is notified while another still holds an older reference.
                for (Map.Entry<String, ActivityTracker.ActivityCallback> element : ActivityTracker.activityCallbacks.entrySet()) {
                    element.getValue().updateActivityReference(new WeakReference(ActivityTracker.currentActivity));
                }
                for (Map.Entry<String, ActivityTracker.ActivityCallback> element : ActivityTracker.activityCallbacks.entrySet()) {
                    element.getValue().onActivityAvailable(ActivityTracker.currentActivity);
                }
                ViewTreeObserver viewTreeObserver = ActivityTracker.currentActivity.getWindow().getDecorView().getViewTreeObserver();
                // Each view callback gets a new global-layout listener on the decor view, stored
                // under the same key. Putting it replaces any entry already held for that key.
                for (Map.Entry<String, ViewCallback.LayoutCallback> element : ActivityTracker.viewCallbacks.entrySet()) {
                    ActivityTracker.LayoutObserver listener = new ActivityTracker.LayoutObserver(element.getValue(), element.getKey(), null);
                    viewTreeObserver.addOnGlobalLayoutListener(listener);
                    ActivityTracker.layoutObservers.put(element.getKey(), listener);
                }
                ActivityTracker.completeActivityCallbacks();
            }
        }
    }

    @Override
    public void onLowMemory() {
        // Do nothing.
    }

}
