/*
 * Refreshes the accessory row's sort label and icon, then runs the item's onDone callback if one
 * is set.
 */
package unnamed;

public class SortRunnable implements Runnable {
    public final SortClickListener listener;

    public SortRunnable(SortClickListener clickListener) {
        this.listener = clickListener;
    }

    @Override
    public void run() {
        listener.accessoryItem.bindSortInfo(listener.viewHolder);
        if (listener.accessoryItem.onDone != null) {
            listener.accessoryItem.onDone.run();
        }
    }
}
