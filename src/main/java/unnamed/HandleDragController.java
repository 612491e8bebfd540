package unnamed;

import android.view.MotionEvent;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

/**
 * Drag controller of the reorder page: a drag starts only on the row's handle view (handleId).
 * sortAscending and sortField record the list's sort order when the page opened.
 */
public class HandleDragController extends DragSortController {
    public int handleId;
    /** Whether a drag may also start from a touch anywhere on the row. */
    public boolean trackingEnabled;
    public boolean sortAscending;
    public int sortField;

    public HandleDragController(DragSortListView listView, int dragHandleId, int dragInitMode, int removeMode,
                                int clickRemoveId, int flingHandleId) {
        super(listView, dragHandleId, dragInitMode, removeMode, clickRemoveId, flingHandleId);
        this.handleId = dragHandleId;
    }

    @Override
    public int startDragPosition(MotionEvent ev) {
        if (trackingEnabled)
            return super.startDragPosition(ev);
        return viewIdHitPosition(ev, handleId);
    }
}
