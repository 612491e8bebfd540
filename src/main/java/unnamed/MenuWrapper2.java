/*
 * Wraps compat menu items and submenus in platform MenuItem and SubMenu adapters. It caches one
 * wrapper per compat object, so a repeated call returns the same wrapper. Both caches are created
 * lazily on first use, and any other item or submenu is returned unchanged.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

public abstract class MenuWrapper2 {
   public final Context context;
   public CompatMap<CompatMenuItem, MenuItem> itemMap;
   public CompatMap<CompatSubMenu, SubMenu> subMenuMap;

   public MenuWrapper2(Context context) {
      this.context = context;
   }

   public final MenuItem wrapMenuItem(MenuItem menuItem) {
      if (menuItem instanceof CompatMenuItem) {
         CompatMenuItem supportMenuItem = (CompatMenuItem)menuItem;
         if (this.itemMap == null) {
            this.itemMap = new CompatMap<CompatMenuItem, MenuItem>();
         }

         // The original item is the lookup key. On a miss, a new wrapper is built and stored under
         // that item, so the next call for the same item finds it.
         MenuItem menuItemCopy = this.itemMap.getOrDefault(menuItem, null);
         if (menuItemCopy == null) {
            menuItemCopy = new MenuItemWrapper(this.context, supportMenuItem);
            this.itemMap.put(supportMenuItem, menuItemCopy);
         }
         menuItem = menuItemCopy;
      }

      return menuItem;
   }

   public final SubMenu wrapSubMenu(SubMenu subMenu) {
      if (subMenu instanceof CompatSubMenu) {
         CompatSubMenu supportSubMenu = (CompatSubMenu)subMenu;
         if (this.subMenuMap == null) {
            this.subMenuMap = new CompatMap<>();
         }
         // Same caching as for items: a miss creates a wrapper and stores it under the compat
         // submenu.
         SubMenu subMenuWrapper = this.subMenuMap.get(supportSubMenu);
         if (subMenuWrapper == null) {
            subMenuWrapper = new SubMenuWrapper(this.context, supportSubMenu);
            this.subMenuMap.put(supportSubMenu, subMenuWrapper);
         }
         return subMenuWrapper;
      } else {
         return subMenu;
      }
   }
}
