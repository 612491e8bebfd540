/*
 * Menu for a bottom navigation view that allows at most five items and refuses submenus.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

public final class BottomNavMenu extends v1 {

  public BottomNavMenu(Context context) {
    super(context);
  }

  @Override
  public MenuItem a(int groupId, int itemId, int order, CharSequence title) {
    // Tested before the base add, so with five items present a sixth call throws and nothing is
    // added.
    if (size() + 1 > 5) {
      throw new IllegalArgumentException(
          "Maximum number of items supported by BottomNavigationView is 5"
              + ". Limit can be checked with BottomNavigationView#getMaxItemCount()");
    }
    C();
    MenuItem item = super.a(groupId, itemId, order, title);
    ((x1) item).k(true);
    B();
    return item;
  }

  @Override
  public SubMenu addSubMenu(int group, int id, int categoryOrder, CharSequence title) {
    // Every submenu request fails, whatever the arguments.
    throw new UnsupportedOperationException("BottomNavigationView does not support submenus");
  }
}
