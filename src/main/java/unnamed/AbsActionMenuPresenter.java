/*
 * Builds and refreshes the item views of an action menu: updateMenuView walks the menu's visible
 * items, binds each action-button item into a child of menuView through getItemView, then prunes
 * leftover children. getItemView reuses a passed view of the right type, otherwise inflates
 * itemLayout, and wires it to the presenter's ActionMenuView and popup callback. Both methods cast
 * this to ActionMenuPresenter, so an instance must be one at runtime or a ClassCastException
 * follows. Submenu opening is handed to the callback given to setCallback.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;

import java.util.ArrayList;

public abstract class AbsActionMenuPresenter implements MenuPresenter {
    public MenuPresenterCallback callback;
    public MenuBuilder menu;
    public MenuItemLayout menuView;
    public Context context, appContext;
    public LayoutInflater inflater;
    public int itemLayoutId;
    public int itemLayout;
    public int menuId;

    /**
     * The second argument lands in itemLayoutId and the third in itemLayout; getItemView inflates
     * only itemLayout.
     */
    public AbsActionMenuPresenter(Context context, int menuLayoutId, int itemLayoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemLayoutId = menuLayoutId;
        this.itemLayout = itemLayoutId;
    }

    @Override
    public void setCallback(MenuPresenterCallback cb) {
        this.callback = cb;
    }

    public View getItemView(MenuItemImpl item, View convertView, ViewGroup parent) {
        MenuItemLayout.MenuItemView itemView;
        if ((convertView instanceof MenuItemLayout.MenuItemView))
            itemView = (MenuItemLayout.MenuItemView) convertView;
        else
            itemView = (MenuItemLayout.MenuItemView) this.inflater.inflate(this.itemLayout, parent, false);
        // items are bound as action items of the ActionMenuPresenter subclass
        ActionMenuPresenter mPresenter = (ActionMenuPresenter) this;
        itemView.initialize(item, 0);
        ActionMenuView actionMenuView = (ActionMenuView) mPresenter.menuView;
        ActionMenuItemView actionItemView = (ActionMenuItemView) itemView;
        actionItemView.setItemInvoker(actionMenuView);
        // Created on first use and then shared by every item view this presenter binds.
        if (mPresenter.y == null) {
            mPresenter.y = mPresenter.new b();
        }
        actionItemView.setPopupCallback(mPresenter.y);
        return (View) itemView;
    }

    @Override
    public boolean flagActionItems(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public int getId() {
        return this.menuId;
    }

    @Override
    public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public void updateMenuView(boolean cleared) {
        ViewGroup parent = (ViewGroup) this.menuView;
        if (parent == null) return;
        int i = 0;
        if (this.menu != null) {
            this.menu.ensureItems();
            ArrayList visibleItems = this.menu.getVisibleItems();
            int count = visibleItems.size();
            int j = 0;
            for (; i < count; i++) {
                MenuItemImpl item = (MenuItemImpl) visibleItems.get(i);
                if (item.isActionButton()) {
                    // Child j is the slot the j-th action item should fill; past the last child
                    // getChildAt returns null, and getItemView then inflates a new view.
                    View child = parent.getChildAt(j);
                    MenuItemImpl oldItem;
                    if ((child instanceof MenuItemLayout.MenuItemView)) {
                        oldItem = ((MenuItemLayout.MenuItemView) child).getItemData();
                    } else {
                        oldItem = null;
                    }
                    View itemView = getItemView(item, child, parent);
                    // A reused view now showing a different item must not keep the pressed look or
                    // a running state transition left from the item it showed before.
                    if (item != oldItem) {
                        itemView.setPressed(false);
                        itemView.jumpDrawablesToCurrentState();
                    }
                    // Only a newly inflated view differs from child; it is detached from any
                    // previous parent first, since addView throws for a view that already has one.
                    if (itemView != child) {
                        ViewGroup oldParent = (ViewGroup) itemView.getParent();
                        if (oldParent != null)
                            oldParent.removeView((View) itemView);
                        ((ViewGroup) this.menuView).addView((View) itemView, j);
                    }
                    j++;
                }
            }
            // i now equals the number of action items placed; with no menu it stays 0.
            i = j;
        }
        // remove the remaining children, except the presenter's k view
        while (i < parent.getChildCount()) {
            ActionMenuPresenter mPresenter = (ActionMenuPresenter) this;
            int removedFlag = 1;
            // Example: with two action items placed and children [a, b, c, k], c is removed at
            // index 2, then k slides to index 2 and is skipped, so i becomes 3 and the loop ends.
            if (parent.getChildAt(i) == mPresenter.k) {
                removedFlag = 0;
            } else {
                parent.removeViewAt(i);
            }
            if (removedFlag == 0)
                i++;
        }
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        MenuBuilder menuBuilder = subMenu;
        // A null submenu falls back to the root menu; without a callback nothing opens and false
        // is returned.
        if (this.callback != null)
            return this.callback.onOpenSubMenu(subMenu == null ? this.menu : menuBuilder);
        return false;
    }
}
