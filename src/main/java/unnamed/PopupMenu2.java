/*
 * Popup menu facade: it builds a MenuBuilder and a MenuPopupHelper anchored to the given view,
 * wires the menu callback and the helper's dismiss listener back to itself, and shows the popup on
 * request; callers set the click and dismiss listener fields.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class PopupMenu2 {
    public final MenuBuilder menu;
    public OnMenuItemClickListener onMenuItemClickListener;
    public OnDismissListener dismissListener;
    public final MenuPopupHelper helper;
    public final Context context;
    public final View anchor;

    public PopupMenu2(Context context, View anchor) {
        int popupStyleAttr = AttrRes.popupMenuStyle;
        this.context = context;
        this.anchor = anchor;
        this.menu = new MenuBuilder(context);
        this.menu.setCallback(new ActionModeCallbackAdapter(this));

        this.helper = new MenuPopupHelper(context, this.menu, anchor, false, popupStyleAttr, 0);
        this.helper.mDropDownGravity = 0;
        this.helper.mOnDismissListener = new PopupDismissListener(this);
    }

    public MenuInflater getMenuInflater() {
        // Returns a fresh inflater bound to the stored context on every call.
        return new SupportMenuInflater(this.context);
    }

    public void show() {
        // Throws instead of silently doing nothing when the helper refuses to show, e.g. with no
        // anchor.
        if (!this.helper.tryShow()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }

    public interface OnDismissListener {
        void onDismiss(PopupMenu2 menu);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}
