/*
 * Constraint controller built on the ServiceManager cache manager: b reports a filter's
 * constraints.required flag, and c negates a Boolean constraint value.
 */
package unnamed;

import android.content.Context;

public class NegatedBooleanFilter extends ConstraintController {
    public NegatedBooleanFilter(Context ctx, AppConfig config) {
        super(ServiceManager.getInstance(ctx, config).cacheManager);
    }

    @Override
    public boolean b(FilterItem filter) {
        return filter.constraints.required;
    }

    @Override
    public boolean c(Object constraint) {
        return !(boolean) constraint;
    }
}
