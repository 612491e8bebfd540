package unnamed;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.HashMap;

import lanmevia.mb32.utils.MixerBoxUtils;

/**
 * The sort menu of a song list: name ascending, name descending or manual order. The pick is
 * saved for songs, then onDone runs.
 */
public class SortDialog {
    public Dialog dialog;

    public SortDialog(Activity activity, Runnable onDone) {
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        for (SortOrder order : SortOrder.values()) {
            // Song lists never offer the two size orders.
            if (order == SortOrder.SIZE_ASCENDING || order == SortOrder.SIZE_DESCENDING) continue;
            MixerBoxUtils.addMenuItem(items, DialogUtils.getSortOrderTitle(activity, order, false), DialogUtils.getSortOrderIcon(order), order.ordinal());
        }
        dialog = DialogUtils.createMenuDialog(activity, items, new SortDialogListener(activity, ContentType2.SONG, onDone), false);
    }
}
