/*
 * Shows one MenuBuilder as a single drop-down list anchored to a view, and acts as that menu's
 * presenter. tryShow wires the popup window's dismiss, item-click and key listeners, registers a
 * global-layout listener and an attach-state listener on the anchor, measures content width once
 * and shows the list. While open, layout passes re-show the popup or dismiss it when the anchor is
 * hidden; onDismiss undoes the registrations and sets mWasDismissed, after which the instance
 * never shows again. Submenus open in a new MenuPopupHelper that takes over this popup's dismiss
 * listener.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.MenuPopupWindow;

public final class StandardMenuPopup extends MenuPopup implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener, MenuPresenter, View.OnKeyListener {
    /**
     * Layout for each row, assigned in the static block from LayoutIds2.
     */
    public static final int ITEM_LAYOUT;
    public final MenuAdapter mAdapter;
    public MenuPresenter.Callback mPresenterCallback;
    public View mAnchorView;
    public PopupWindow.OnDismissListener mOnDismissListener;
    /**
     * Set in onDismiss and never cleared, so isShowing and tryShow refuse this instance
     * afterwards.
     */
    public boolean mWasDismissed;
    public int mDropDownGravity;
    /**
     * False means mContentWidth must be measured again on the next show; updateMenuView resets it.
     */
    public boolean mHasContentWidth;
    public final boolean mOverflowOnly;
    public final MenuBuilder mMenu;
    public final int mPopupMaxWidth;
    public final View.OnAttachStateChangeListener mAttachStateChangeListener;
    public final MenuPopupWindow mPopup;
    public final int mPopupStyleAttr;
    public final int mPopupStyleRes;
    /**
     * Anchor captured at show time; a later setAnchorView does not change what the open popup
     * follows.
     */
    public View mShownAnchorView;
    /**
     * Null whenever no layout listener is registered, which tryShow relies on to avoid adding it
     * twice.
     */
    public ViewTreeObserver mTreeObserver;
    public final Context mContext;
    public int mContentWidth;
    public boolean mShowTitle;
    public final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    public StandardMenuPopup(Context context, MenuBuilder menuBuilder, View anchorView, int popupStyleAttr, int popupStyleRes, boolean overflowOnly) {
        this.mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each layout pass re-shows an open non-modal popup against its anchor, or
                // dismisses it once the anchor is detached or hidden.
                if (!StandardMenuPopup.this.isShowing() || StandardMenuPopup.this.mPopup.mModal) {
                    return;
                }

                View anchorView = StandardMenuPopup.this.mShownAnchorView;
                if (anchorView != null && anchorView.isShown()) {
                    StandardMenuPopup.this.mPopup.show();
                } else {
                    StandardMenuPopup.this.dismiss();
                }
            }
        };
        this.mAttachStateChangeListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewDetachedFromWindow(View view) {
                ViewTreeObserver treeObserver = StandardMenuPopup.this.mTreeObserver;
                if (treeObserver != null) {
                    // A dead observer throws on removal, so the view's current observer is fetched
                    // first.
                    if (!treeObserver.isAlive()) {
                        StandardMenuPopup.this.mTreeObserver = view.getViewTreeObserver();
                    }
                    StandardMenuPopup.this.mTreeObserver.removeGlobalOnLayoutListener(StandardMenuPopup.this.mGlobalLayoutListener);
                }
                // The listener removes itself, so it runs at most once per registration in
                // tryShow.
                view.removeOnAttachStateChangeListener(this);
            }

            @Override
            public void onViewAttachedToWindow(View view) {
            }
        };
        this.mDropDownGravity = 0;
        this.mContext = context;
        this.mMenu = menuBuilder;
        this.mOverflowOnly = overflowOnly;
        LayoutInflater inflater = LayoutInflater.from(context);
        this.mAdapter = new MenuAdapter(menuBuilder, inflater, this.mOverflowOnly, StandardMenuPopup.ITEM_LAYOUT);
        this.mPopupStyleAttr = popupStyleAttr;
        this.mPopupStyleRes = popupStyleRes;
        Resources resources = context.getResources();
        // Width cap, e.g. on a 1080-pixel-wide screen with the dimension at 600 pixels, max(540,
        // 600) gives 600.
        this.mPopupMaxWidth = Math.max(resources.getDisplayMetrics().widthPixels / 2, resources.getDimensionPixelSize(DimenRes.abc_config_prefDialogWidth));
        this.mAnchorView = anchorView;
        this.mPopup = new MenuPopupWindow(this.mContext, null, this.mPopupStyleAttr, this.mPopupStyleRes);
        menuBuilder.addMenuPresenter(this, context);
    }

    @Override
    public boolean isShowing() {
        // Once dismissed this stays false whatever the window reports.
        return !this.mWasDismissed && this.mPopup.a();
    }

    private boolean tryShow() {
        // Order matters: an open popup reports success, a dismissed one can never reopen, and a
        // missing anchor fails so show can throw.
        if (this.isShowing()) {
            return true;
        } else if (this.mWasDismissed) {
            return false;
        } else {
            if (this.mAnchorView == null) return false;

            this.mShownAnchorView = this.mAnchorView;
            this.mPopup.mPopup.setOnDismissListener(this);
            this.mPopup.mItemClickListener = this;
            this.mPopup.r(true);
            View anchorView = this.mShownAnchorView;
            // The layout listener is added only when no observer is held, so repeated shows do not
            // register it twice; the field then points at the anchor's current observer.
            int addGlobalListener = this.mTreeObserver == null ? 1 : 0;

            ViewTreeObserver treeObserver = this.mTreeObserver = anchorView.getViewTreeObserver();
            if (addGlobalListener != 0) {
                treeObserver.addOnGlobalLayoutListener(this.mGlobalLayoutListener);
            }

            anchorView.addOnAttachStateChangeListener(this.mAttachStateChangeListener);
            this.mPopup.mDropDownAnchorView = anchorView;
            this.mPopup.mDropDownGravity = this.mDropDownGravity;
            // Measures the adapter at most once until updateMenuView clears the flag, capped by
            // mPopupMaxWidth.
            if (!this.mHasContentWidth) {
                this.mContentWidth = MenuPopup.measureMenuWidth(this.mAdapter, null, this.mContext, this.mPopupMaxWidth);
                this.mHasContentWidth = true;
            }

            this.mPopup.q(this.mContentWidth);
            this.mPopup.mPopup.setInputMethodMode(2);

            Rect epicenterBounds = this.mEpicenterBounds;
            ListPopupWindow popupWindow = this.mPopup;
            if (popupWindow == null) throw null;

            Rect bounds;
            if (epicenterBounds != null) {
                // A copy, so later edits to mEpicenterBounds do not reach the popup window.
                bounds = new Rect(epicenterBounds);
            } else {
                bounds = null;
            }

            popupWindow.mEpicenterBounds = bounds;
            // The first show creates mDropDownList, which the key listener and header below need;
            // the second show, after the adapter is set, displays the items.
            this.mPopup.show();

            ListView listView = this.mPopup.mDropDownList;
            listView.setOnKeyListener(this);

            // The header row is disabled and added as non-selectable, so it cannot be picked like
            // a menu item.
            if (this.mShowTitle && this.mMenu.mHeaderTitle != null) {
                FrameLayout titleItemView = (FrameLayout) LayoutInflater.from(this.mContext).inflate(LayoutIds2.abc_popup_menu_header_item_layout, listView, false);
                TextView titleView = titleItemView.findViewById(android.R.id.title);
                if (titleView != null) {
                    titleView.setText(this.mMenu.mHeaderTitle);
                }

                titleItemView.setEnabled(false);
                listView.addHeaderView(titleItemView, null, false);
            }

            this.mPopup.setAdapter(this.mAdapter);
            this.mPopup.show();
            return true;
        }
    }

    @Override
    public void setAnchorView(View anchor) {
        this.mAnchorView = anchor;
    }

    @Override
    public void setForceShowIcon(boolean forceShowIcon) {
        this.mAdapter.mForceShowIcon = forceShowIcon;
    }

    @Override
    public void setGravity(int gravity) {
        this.mDropDownGravity = gravity;
    }

    @Override
    public void setHorizontalOffset(int x) {
        this.mPopup.mDropDownHorizontalOffset = x;
    }

    @Override
    public void show() {
        if (!this.tryShow()) {
            throw new IllegalStateException("StandardMenuPopup cannot be used without an anchor");
        }
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    @Override
    public void setShowTitle(boolean showTitle) {
        this.mShowTitle = showTitle;
    }

    @Override
    public void setVerticalOffset(int y) {
        ListPopupWindow popupWindow = this.mPopup;
        popupWindow.mDropDownVerticalOffset = y;
        popupWindow.mDropDownVerticalOffsetSet = true;
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public void updateMenuView(boolean cleared) {
        // Menu contents changed, so the width is remeasured on the next show.
        this.mHasContentWidth = false;
        MenuAdapter adapter = this.mAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    static {
        ITEM_LAYOUT = LayoutIds2.abc_popup_menu_item_layout;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release of the MENU key closes the popup; other keys fall through to the list.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
            this.dismiss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setCallback(MenuPresenter.Callback callback) {
        this.mPresenterCallback = callback;
    }

    @Override
    public ListView getListView() {
        return this.mPopup.mDropDownList;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return null;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

    }

    @Override
    public void dismiss() {
        // Calling this while closed or after dismissal does nothing.
        if (this.isShowing()) {
            this.mPopup.dismiss();
        }

    }

    @Override
    public void onDismiss() {
        // Teardown order: mark dismissed, close the menu, remove the layout listener (refetching a
        // dead observer) and the attach listener, then notify the external listener.
        // mShownAnchorView is set in tryShow before this listener is installed, so it is non-null
        // here.
        this.mWasDismissed = true;
        this.mMenu.close(true);
        ViewTreeObserver treeObserver = this.mTreeObserver;
        if (treeObserver != null) {
            if (!treeObserver.isAlive()) {
                this.mTreeObserver = this.mShownAnchorView.getViewTreeObserver();
            }

            this.mTreeObserver.removeGlobalOnLayoutListener(this.mGlobalLayoutListener);
            this.mTreeObserver = null;
        }

        this.mShownAnchorView.removeOnAttachStateChangeListener(this.mAttachStateChangeListener);
        PopupWindow.OnDismissListener listener = this.mOnDismissListener;
        if (listener != null) {
            listener.onDismiss();
        }

    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Events for any other menu are ignored; for this one the popup closes before the callback
        // is told.
        if (menu != this.mMenu) {
            return;
        }
        dismiss();

        MenuPresenter.Callback callback = this.mPresenterCallback;
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // A submenu with nothing visible is refused and this popup stays open.
        if (!subMenu.hasVisibleItems()) return false;

        MenuPopupHelper subPopup = new MenuPopupHelper(this.mContext, subMenu, this.mShownAnchorView, this.mOverflowOnly, this.mPopupStyleAttr, this.mPopupStyleRes);
        subPopup.setPresenterCallback(this.mPresenterCallback);
        boolean preserveIconSpacing = subPopup.mForceShowIcon = MenuPopup.shouldPreserveIconSpacing(subMenu);

        MenuPopup subMenuPopup = subPopup.mPopup;
        if (subMenuPopup != null) {
            subMenuPopup.setForceShowIcon(preserveIconSpacing);
        }

        // The outer dismiss listener moves to the submenu popup and is cleared here, so closing
        // this menu on the next line does not fire it.
        subPopup.mOnDismissListener = this.mOnDismissListener;
        this.mOnDismissListener = null;
        this.mMenu.close(false);
        ListPopupWindow popupWindow = this.mPopup;
        int horizontalOffset = popupWindow.mDropDownHorizontalOffset;
        // The vertical offset is reused only if setVerticalOffset was called; otherwise 0.
        int verticalOffset = !popupWindow.mDropDownVerticalOffsetSet ? 0 : popupWindow.mDropDownVerticalOffset;

        int layoutDirection = ViewUtils2.getLayoutDirection(this.mAnchorView);
        // When the absolute gravity's low three bits equal 5, the anchor width is added, e.g.
        // offset 10 with a 200-pixel-wide anchor gives 210.
        if ((Gravity.getAbsoluteGravity(this.mDropDownGravity, layoutDirection) & 7) == 5) {
            horizontalOffset += this.mAnchorView.getWidth();
        }

        boolean shown = true;

        // An already-showing submenu popup counts as shown; one without an anchor fails and the
        // callback is not told.
        if (!subPopup.isShowing()) {
            if (subPopup.mAnchorView == null) {
                shown = false;
            } else {
                subPopup.showPopup(horizontalOffset, verticalOffset, true, true);
            }
        }

        if (shown) {
            MenuPresenter.Callback callback = this.mPresenterCallback;
            if (callback != null) {
                callback.onOpenSubMenu(subMenu);
            }

            return true;
        }

        return false;
    }

    @Override
    public void addMenu(MenuBuilder menu) {
    }
}
