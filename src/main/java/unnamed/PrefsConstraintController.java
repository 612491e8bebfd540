/*
 * Constraint controller built on the shared ServiceManager's prefs manager. An item has a
 * constraint when its settings are enabled, and a value counts as constrained when it is false.
 */
package unnamed;

import android.content.Context;

public class PrefsConstraintController extends ConstraintController {
    public PrefsConstraintController(Context context, AppConfig appConfig) {
        super(ServiceManager.getInstance(context, appConfig).prefsManager);
    }

    @Override
    public boolean hasConstraint(FilterItem filterItem) {
        return filterItem.settings.enabled;
    }

    @Override
    public boolean isConstrained(Object obj) {
        // The value must be a Boolean: any other type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        boolean enable = (boolean)obj;
        return !enable;
    }
}
