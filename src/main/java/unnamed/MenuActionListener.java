/*
 * A pair of callbacks for a MenuBuilder: one for selected items, one for checked items.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuActionListener {
    void onMenuItemSelected(MenuBuilder menu, MenuItem item);
    void onMenuItemChecked(MenuBuilder menu, MenuItem item);
}
