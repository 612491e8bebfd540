/*
 * A submenu that, after the usual handling of an item change, passes the same change on to its
 * parent menu.
 */
package unnamed;

import android.content.Context;

public class AdViewWrapper extends SubMenuBuilder {

    public AdViewWrapper(Context context, v71 menu, MenuItemImpl item) {
        super(context, menu, item);
    }

    @Override
    public void onItemsChanged(boolean structureChanged) {
        super.onItemsChanged(structureChanged);
        mParentMenu.onItemsChanged(structureChanged);
    }
}
