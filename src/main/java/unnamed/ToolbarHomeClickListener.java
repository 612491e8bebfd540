/*
 * Turns a toolbar click into a window-callback menu selection of an item with id
 * android.R.id.home, built once with the host title. The click is ignored when the callback is
 * null or menuEnabled is false.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public class ToolbarHomeClickListener implements View.OnClickListener {

    public final HomeActionItem homeMenuItem;
    public final ToolbarHost toolbarHost;

    public ToolbarHomeClickListener(ToolbarHost toolbarHost) {
        this.toolbarHost = toolbarHost;
        homeMenuItem = new HomeActionItem(toolbarHost.toolbar.getContext(), 0, android.R.id.home, 0, toolbarHost.title);
    }

    @Override
    public void onClick(View view) {
        Window.Callback windowCallback = toolbarHost.windowCallback;
        if (windowCallback != null && toolbarHost.menuEnabled)
            windowCallback.onMenuItemSelected(0, homeMenuItem);
    }

}
