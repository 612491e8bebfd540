/*
 * Builds menus whose addSubMenu adds an item, wraps it in a sub-menu linked back to this builder,
 * attaches that sub-menu to the item and uses the item's title as the sub-menu header.
 */
package unnamed;

import android.content.Context;
import android.view.SubMenu;

public class ContextMenuBuilder extends MenuBuilder {
   public ContextMenuBuilder(Context context) {
      super(context);
   }

   @Override
   public SubMenu addSubMenu(int group, int id, int categoryOrder, CharSequence title) {
      MenuItemImpl item = (MenuItemImpl)this.addInternal(group, id, categoryOrder, title);
      SubMenuBuilder subMenu = new AdViewWrapper(super.mContext, this, item);
      item.mSubMenu = subMenu;
      subMenu.setHeaderTitle(item.mTitle);
      return subMenu;
   }
}
