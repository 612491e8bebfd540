package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * A tap on a row of the offline songs page: plays the local songs from that song on, like a
 * song row of the folder page (FolderItemClickListener).
 */
public class SongRowClickListener implements AdapterView.OnItemClickListener {
    public final OfflineMusicFragment.OfflinePagerAdapter holder;

    public SongRowClickListener(OfflineMusicFragment.OfflinePagerAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof SongRowItem)) return;
        SongRowItem row = (SongRowItem) item;
        // The songs page lists every music file of the device, in sub-folders too.
        for (int i = 0; i < holder.offlineSongs.size(); i++) {
            if (holder.offlineSongs.get(i).id.equals(row.songId)) {
                EventBus.getDefault().post(new PlayRequestEvent(null, new ArrayList<>(holder.offlineSongs), i, false, 0));
                return;
            }
        }
    }
}
