/*
 * Implements SwipeDismissCallback so that performing the action sets the given AppBarLayout to the
 * expanded or collapsed state fixed at construction; perform ignores both arguments and always
 * reports true.
 */
package unnamed;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarExpandAction implements SwipeDismissCallback {
    public final boolean expanded;
    public final AppBarLayout layout;

    public AppBarExpandAction(AppBarLayout.BaseBehavior behavior, AppBarLayout layout, boolean expanded) {
        this.layout = layout;
        this.expanded = expanded;
    }

    @Override
    public boolean perform(View view, SwipeDismissCallback.Arguments token) {
        layout.setExpanded(expanded);
        return true;
    }
}
