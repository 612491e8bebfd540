/*
 * Presents a MenuWrapper as an Android SubMenu by forwarding header, icon and item calls to it.
 * Each setter returns this wrapper rather than the menu, so chained calls stay on the SubMenu
 * interface. getItem passes the menu's item through the inherited getMenuItemWrapper, so callers
 * get a wrapped MenuItem.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class SubMenuWrapper extends MenuItemWrapper implements SubMenu {
  public final MenuWrapper menu;

  public SubMenuWrapper(Context context, MenuWrapper menu) {
    super(context, menu);
    this.menu = menu;
  }

  @Override
  public void clearHeader() {
    menu.clearHeader();
  }

  @Override
  public MenuItem getItem() {
    return getMenuItemWrapper(menu.getItem());
  }

  @Override
  public SubMenu setHeaderIcon(int iconRes) {
    menu.setHeaderIcon(iconRes);
    return this;
  }

  @Override
  public SubMenu setHeaderTitle(int titleRes) {
    menu.setHeaderTitle(titleRes);
    return this;
  }

  @Override
  public SubMenu setHeaderView(View view) {
    menu.setHeaderView(view);
    return this;
  }

  @Override
  public SubMenu setIcon(int iconRes) {
    menu.setIcon(iconRes);
    return this;
  }

  @Override
  public SubMenu setHeaderIcon(Drawable icon) {
    menu.setHeaderIcon(icon);
    return this;
  }

  @Override
  public SubMenu setHeaderTitle(CharSequence title) {
    menu.setHeaderTitle(title);
    return this;
  }

  @Override
  public SubMenu setIcon(Drawable icon) {
    menu.setIcon(icon);
    return this;
  }
}
