/*
 * Runnable that tells the owning fragment's list adapter that its data changed; it does nothing
 * while the list view or its adapter is null.
 */
package unnamed;

import android.widget.ListView;

import lanmevia.mb32.utils.MixerBoxUtils;

public class NotifyAdapterRunnable implements Runnable {
    public final ThemeListFragment owner;
    
    public NotifyAdapterRunnable(ThemeListFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        if (owner.listView != null && owner.listView.getAdapter() != null) {
            MixerBoxUtils.toBaseAdapter(owner.listView.getAdapter()).notifyDataSetChanged();
        }
    }
}
