/*
 * Groups an Android Context with a primary and a secondary AdLoader, held in final fields set once
 * by the constructor.
 */
package unnamed;

import android.content.Context;

public class ContextServices {

    public final Context context;
    public final AdLoader primaryAdLoader;
    public final AdLoader secondaryAdLoader;

    public ContextServices(Context context, AdLoader primaryAdLoader, AdLoader secondaryAdLoader) {
        this.context = context;
        this.primaryAdLoader = primaryAdLoader;
        this.secondaryAdLoader = secondaryAdLoader;
    }
}
