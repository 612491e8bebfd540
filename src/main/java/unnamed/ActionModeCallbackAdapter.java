/*
 * Routes menu item selections to the click listener held by the given PopupMenu2, and ignores menu
 * mode changes.
 */
package unnamed;

import android.view.MenuItem;

public class ActionModeCallbackAdapter implements MenuBuilder.Callback {

    public final PopupMenu2 handler;

    public ActionModeCallbackAdapter(PopupMenu2 popupMenu2) {
        handler = popupMenu2;
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        if (handler.onMenuItemClickListener != null) {
            return handler.onMenuItemClickListener.onMenuItemClick(item);
        }
        // With no listener set, the selection is reported as not handled.
        return false;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }
}
