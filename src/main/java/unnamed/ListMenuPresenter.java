/*
 * Presents a menu's non-action items as a list. MenuAdapter maps list positions onto the menu's
 * nonActionItems, hiding the expanded item and the first itemOffset entries, and inflates
 * itemLayoutRes rows that must implement MenuView.ItemView. initForMenu binds the menu and must
 * come before getAdapter, because the adapter's constructor reads menu. Row clicks go back to the
 * menu through performItemAction, close events pass to the callback, and a submenu opens as a
 * dialog driven by a new presenter of this same class.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import androidx.appcompat.view.menu.ExpandedMenuView;

import java.util.ArrayList;

public class ListMenuPresenter
implements MenuPresenter,
AdapterView.OnItemClickListener {
    public Context context;
    public MenuBuilder menu;
    public int itemLayoutRes;
    public int themeResId;
    public ExpandedMenuView menuView;
    public MenuAdapter adapter;
    public MenuPresenter.Callback callback;
    public LayoutInflater inflater;
    public int itemOffset;

    /**
     * themeResId starts at 0, so initForMenu keeps the caller's context unless this public field
     * is changed first.
     */
    public ListMenuPresenter(Context context, int n) {
        this.itemLayoutRes = n;
        this.themeResId = 0;

        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    /**
     * Created lazily and cached. The adapter's constructor calls findExpandedIndex, which
     * dereferences menu, so this throws NullPointerException if initForMenu has not run yet.
     */
    public ListAdapter getAdapter() {
        if (this.adapter == null) {
            this.adapter = new MenuAdapter();
        }
        return this.adapter;
    }

    @Override
    public boolean collapseItemActionView(MenuBuilder menuBuilder, MenuItemImpl menuItemImpl) {
        return false;
    }

    @Override
    public boolean expandItemActionView(MenuBuilder menuBuilder, MenuItemImpl menuItemImpl) {
        return false;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public void onCloseMenu(MenuBuilder menuBuilder, boolean bl) {
        if (this.callback != null) {
            this.callback.onCloseMenu(menuBuilder, bl);
        }
    }

    /**
     * n is a list position; getItem translates it into the menu item, skipping the expanded one,
     * before the menu performs it with flags 0.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        MenuItemImpl menuItemImpl = this.adapter.getItem(n);
        this.menu.performItemAction(menuItemImpl, this, 0);
    }

    @Override
    public void updateMenuView(boolean bl) {
        if (adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCallback(MenuPresenter.Callback callback) {
        this.callback = callback;
    }

    /**
     * With a theme set, wraps the passed context and rebuilds the inflater from it. Without one,
     * the passed context replaces the stored one only when a context was already stored. The
     * existing inflater is kept in that case, so it still comes from the constructor's context.
     */
    @Override
    public void initForMenu(Context context, MenuBuilder menuBuilder) {
        if (this.themeResId != 0) {
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, this.themeResId);
            this.context = contextThemeWrapper;
            this.inflater = LayoutInflater.from(this.context);
        } else if (this.context != null) {
            this.context = context;
            if (this.inflater == null) {
                this.inflater = LayoutInflater.from((Context)this.context);
            }
        }
        this.menu = menuBuilder;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        SparseArray sparseArray = ((Bundle)parcelable).getSparseParcelableArray( "android:menu:list");
        if (sparseArray != null) {
            this.menuView.restoreHierarchyState(sparseArray);
        }
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenuBuilder) {
        // A submenu with no visible items is declined by returning false, so no empty dialog
        // opens.
        if (!subMenuBuilder.hasVisibleItems()) {
            return false;
        }
        MenuDialogHelper menuDialogHelper = new MenuDialogHelper(subMenuBuilder);
        MenuBuilder subMenu = menuDialogHelper.menu;
        AlertDialog.Builder builder = new AlertDialog.Builder(subMenu.context);
        // The child presenter reports closes to the helper through its callback. It is added to
        // the submenu's MenuBuilder before its adapter is handed to the dialog.
        ListMenuPresenter presenter = new ListMenuPresenter(builder.getContext(), LayoutIds.abc_list_menu_item_layout);
        menuDialogHelper.presenter = presenter;
        presenter.callback = menuDialogHelper;
        MenuBuilder helperMenu = menuDialogHelper.menu;
        helperMenu.addMenuPresenter(presenter, helperMenu.context);
        builder.setAdapter(menuDialogHelper.presenter.getAdapter(), menuDialogHelper);
        View headerView = subMenu.headerView;
        if (headerView != null) {
            builder.setCustomTitle(headerView);
        } else {
            builder.setIcon(subMenu.headerIcon).setTitle(subMenu.headerTitle);
        }
        builder.setOnKeyListener(menuDialogHelper);
        (menuDialogHelper.dialog = builder.create()).setOnDismissListener(menuDialogHelper);
        // The window attributes are edited before show() so that they apply when the window is
        // added.
        WindowManager.LayoutParams attributes = menuDialogHelper.dialog.getWindow().getAttributes();
        attributes.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        attributes.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        menuDialogHelper.dialog.show();
        if (this.callback != null) {
            this.callback.onOpenSubMenu(subMenuBuilder);
        }
        return true;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Returns null when there is no menu view to save. Otherwise the view's hierarchy state is
        // stored under the same key that onRestoreInstanceState reads.
        if (this.menuView == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        SparseArray<Parcelable> sparseArray = new SparseArray<Parcelable>();
        if (this.menuView != null) {
            this.menuView.saveHierarchyState(sparseArray);
        }
        bundle.putSparseParcelableArray( "android:menu:list", sparseArray);
        return bundle;
    }

    public class MenuAdapter
            extends BaseAdapter {
        /**
         * The index in nonActionItems of the menu's expanded item, or -1 when there is none or it
         * is not among the non-action items.
         */
        public int expandedIndex = -1;

        public MenuAdapter() {
            this.findExpandedIndex();
        }

        public void findExpandedIndex() {
            MenuItemImpl menuItemImpl = menu.expandedItem;
            if (menuItemImpl != null) {
                menu.flagActionItems();
                ArrayList<MenuItemImpl> arrayList = menu.nonActionItems;
                int n = arrayList.size();
                for (int i = 0; i < n; ++i) {
                    MenuItemImpl menuItemImpl2 = arrayList.get(i);
                    if (menuItemImpl2 != menuItemImpl) continue;
                    this.expandedIndex = i;
                    return;
                }
            }
            this.expandedIndex = -1;
        }

        /**
         * Adds itemOffset, then steps past the expanded item. Example: with itemOffset 0 and
         * expandedIndex 2, positions 0 and 1 map to indexes 0 and 1, and position 2 maps to index
         * 3.
         */
        @Override
        public MenuItemImpl getItem(int n) {
            menu.flagActionItems();
            ArrayList<MenuItemImpl> arrayList = menu.nonActionItems;
            int n2 = n + itemOffset;
            if (this.expandedIndex >= 0 && n2 >= this.expandedIndex) {
                ++n2;
            }
            return arrayList.get(n2);
        }

        @Override
        public int getCount() {
            menu.flagActionItems();
            ArrayList<MenuItemImpl> arrayList = menu.nonActionItems;
            int n = arrayList.size() - itemOffset;
            if (this.expandedIndex < 0) {
                return n;
            }
            return n - 1;
        }

        @Override
        public long getItemId(int n) {
            return n;
        }

        /**
         * The inflated root of itemLayoutRes is cast to MenuView.ItemView, so that layout must
         * implement it or this throws ClassCastException.
         */
        @Override
        public View getView(int n, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(itemLayoutRes, viewGroup, false);
            }
            MenuView.ItemView itemView = (MenuView.ItemView)view;
            itemView.initialize(this.getItem(n), 0);
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            this.findExpandedIndex();
            super.notifyDataSetChanged();
        }
    }

}
