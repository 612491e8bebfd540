/*
 * Forwards a PopupWindow dismissal to the owning PopupMenu2's dismissListener, passing the menu
 * itself, and only when a listener is set.
 */
package unnamed;

import android.widget.PopupWindow;

public class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final PopupMenu2 owner;

    public PopupDismissListener(PopupMenu2 popupMenu) { owner = popupMenu; }

    @Override
    public void onDismiss() {
        if (owner.dismissListener != null)
            owner.dismissListener.onDismiss(owner);
    }
}
