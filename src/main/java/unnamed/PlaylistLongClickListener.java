package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Long press on a row of the offline playlists page: opens that row's menu.
 */
public class PlaylistLongClickListener implements AdapterView.OnItemLongClickListener {
    public final OfflineMusicFragment.OfflinePagerAdapter holder;

    public PlaylistLongClickListener(OfflineMusicFragment.OfflinePagerAdapter holder) {
        this.holder = holder;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof ContainerItem)) return false;
        holder.showItemMenu((ContainerItem) item);
        return true;
    }
}
