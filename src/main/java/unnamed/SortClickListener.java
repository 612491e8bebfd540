/*
 * Opens the sort menu for a MyPageAccessoryItem. It lists every SortOrder, drops the size orders
 * for songs, tags each entry with the order's ordinal, and shows a menu dialog. The dialog's
 * SortDialogListener gets a SortRunnable that refreshes the row.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import lanmevia.mb32.utils.MixerBoxUtils;

public class SortClickListener implements View.OnClickListener {
    public final MyPageAccessoryItem accessoryItem;
    public final MyPageAccessoryItem.AccessoryViewHolder viewHolder;

    public SortClickListener(MyPageAccessoryItem myPageAccessoryItem, MyPageAccessoryItem.AccessoryViewHolder holder) {
        this.accessoryItem = myPageAccessoryItem;
        this.viewHolder = holder;
    }

    @Override
    public void onClick(View v) {
        final Context context = accessoryItem.context;
        final ContentType2 contentType = accessoryItem.contentType;
        final boolean showSizeSort = accessoryItem.showSizeSort;
        // Wraps this listener so the row's holder can be re-bound once a choice has been handled.
        final Runnable onDone = new SortRunnable(this);
        ArrayList<SortOrder> orders = new ArrayList<>(Arrays.asList(SortOrder.values()));
        // Songs get no size sorting, whatever showSizeSort says. That flag only affects the
        // titles.
        if (contentType == ContentType2.SONG) {
            orders.remove(SortOrder.SIZE_ASCENDING);
            orders.remove(SortOrder.SIZE_DESCENDING);
        }
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        for (SortOrder order : orders) {
            // The ordinal is the entry's id, so the menu keeps SortOrder's declaration order.
            MixerBoxUtils.addMenuItem(items, DialogUtils.getSortOrderTitle(context, order, showSizeSort), DialogUtils.getSortOrderIcon(order), order.ordinal());
        }
        DialogUtils.createMenuDialog(context, items, new SortDialogListener(context, contentType, onDone), false).show();
    }
}
