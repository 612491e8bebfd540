package unnamed;

import android.widget.ListView;

/**
 * A popup showing a list that can be shown and dismissed.
 */
public interface ListPopup {
    void show();
    boolean isShowing();
    void dismiss();
    /**
     * Gives callers the list inside the popup, for adapters and selection.
     */
    ListView getListView();
}
