/*
 * Decides whether a work item is held back by any of seven constraint controllers built over the
 * application context and the shared task executor, and keeps those controllers' work-spec sets
 * and callbacks in step. replaceWorkSpecs hands the same work specs to every controller and points
 * each controller's callback at this tracker, isWorkConstrained queries the controllers' latest
 * values, and reset empties and unregisters them. All three methods hold the one lock object, so a
 * query never sees a half-swapped set.
 */
package unnamed;

import android.content.Context;

public class WorkConstraintsTracker implements ConstraintController.ConstraintListener {

    public static final String TAG = Logger2.tagFor("WorkConstraintsTracker");

    public final ItemListListener listener;
    public final ConstraintController<?>[] controllers;
    public final Object lock;

    public WorkConstraintsTracker(Context context, AppConfig taskExecutor, ItemListListener listener) {
        Context appContext = context.getApplicationContext();
        this.listener = listener;
        this.controllers = new ConstraintController[]{
                new NegatedBooleanFilter(appContext, taskExecutor),
                new BatteryChargingConstraint(appContext, taskExecutor),
                new SettingFilter(appContext, taskExecutor),
                new BatteryNotLowConstraint(appContext, taskExecutor),
                new StorageNotLowConstraint(appContext, taskExecutor),
                new NetworkNotRoamingController(appContext, taskExecutor),
                new NetworkMeteredConstraint(appContext, taskExecutor)
        };
        this.lock = new Object();
    }

    /**
     * Returns true at the first controller whose last value is known, counts as constrained and
     * whose matching ids include this id, logging that controller's class name; a null value means
     * nothing is known yet and is not counted.
     */
    public boolean isWorkConstrained(String workSpecId) {
        synchronized (lock) {
            for (ConstraintController controller : controllers) {
                Object currentValue = controller.currentValue;
                if (currentValue != null && controller.isConstrained(currentValue) && controller.matchingWorkSpecIds.contains(workSpecId)) {
                    String format = String.format("Work %s constrained by %s", workSpecId, controller.getClass().getSimpleName());
                    Logger2.getInstance().debug(TAG, format);
                    return true;
                }
            }
            return false;
        }
    }

    public void replaceWorkSpecs(Iterable<FilterItem> workSpecs) {
        synchronized (lock) {
            // Detach callbacks while the work specs are swapped, then reattach this tracker
            for (ConstraintController controller : controllers) {
                if (controller.callback != null) {
                    controller.callback = null;
                    controller.updateCallback(null, controller.currentValue);
                }
            }

            for (ConstraintController<?> controller : controllers) {
                controller.replace(workSpecs);
            }

            // After the first loop every callback is null, so each controller is reattached here
            // and given its current value again.
            for (ConstraintController controller : controllers) {
                if (controller.callback != this) {
                    controller.callback = this;
                    controller.updateCallback(this, controller.currentValue);
                }
            }
        }
    }

    public void reset() {
        synchronized (lock) {
            for (ConstraintController controller : controllers) {
                // Only controllers that hold work specs are emptied and removed from their
                // tracker's listeners.
                if (!controller.matchingWorkSpecIds.isEmpty()) {
                    controller.matchingWorkSpecIds.clear();
                    controller.tracker.removeListener(controller);
                }
            }
        }
    }
}
