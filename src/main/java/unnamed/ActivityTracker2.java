/*
 * Forwards each Android activity lifecycle callback to static handlers and shared state on
 * ActivityTracker. Resume stores the activity as currentActivity, tells every registered
 * ActivityListener, hangs one global layout listener per viewCallbacks entry on the decor view's
 * tree, then calls refreshListeners and attachListeners in that order. Pause clears
 * currentActivity and focus only when the paused activity is the tracked one.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import java.util.Map;

public class ActivityTracker2 implements Application.ActivityLifecycleCallbacks {
    public static ActivityTracker2 instance;
    public static ComponentCallbacks componentCallbacks;

    public ActivityTracker2() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        ActivityTracker.handleCreated();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityTracker.handleDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pausing any other activity leaves currentActivity and the focused-activity state as they
        // are.
        if (activity == ActivityTracker.currentActivity) {
            ActivityTracker.currentActivity = null;
            ActivityTracker.clearFocusedActivity();
        }
        // Runs on every pause, whether or not the current activity was cleared.
        ActivityTracker.refreshListeners();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityTracker.currentActivity = activity;
        for (Map.Entry<String, ActivityTracker.ActivityListener> next : ActivityTracker.activityListeners.entrySet()) {
            next.getValue().onActivityChanged(ActivityTracker.currentActivity);
        }
        try {
            // Any RuntimeException while reaching the decor view or adding listeners is printed
            // and skipped. Listeners added before the failure stay attached, and the refresh and
            // attach calls below still run.
            ViewTreeObserver viewTreeObserver = ActivityTracker.currentActivity.getWindow().getDecorView().getViewTreeObserver();
            for (Map.Entry<String, ViewCallback.Listener> next2 : ActivityTracker.viewCallbacks.entrySet()) {
                ActivityTracker.LayoutListener layoutListener = new ActivityTracker.LayoutListener(next2.getValue(), next2.getKey(), null);
                viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
                // A key already present has its stored listener replaced in layoutListeners.
                ActivityTracker.layoutListeners.put(next2.getKey(), layoutListener);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        ActivityTracker.refreshListeners();
        ActivityTracker.attachListeners();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityTracker.handleStarted();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityTracker.handleStopped(activity);
    }

}
