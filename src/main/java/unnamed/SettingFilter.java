/*
 * Filter controller over the ServiceManager's file manager: hasConstraint reads setting.enabled,
 * and isConstrained is true for a Boolean false.
 */
package unnamed;

import android.content.Context;

public class SettingFilter extends ConstraintController {

    public SettingFilter(Context context, AppConfig config) {
        super(ServiceManager.getInstance(context, config).fileManager);
    }

    @Override
    public boolean hasConstraint(FilterItem filterItem) {
        return filterItem.setting.enabled;
    }

    @Override
    public boolean isConstrained(Object constraint) {
        return !((boolean) constraint);
    }
}
