/*
 * Handles taps in the offline folder browser kept by the pager adapter. A song row starts playback
 * of rootSongs at the index whose id matches; a folder row appends its name to rootPath and raises
 * folderDepth, while a back row drops the last path segment and lowers it. After a folder or back
 * tap, buildRows runs and the result is pushed into folderRows and the adapter.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;

public class FolderItemClickListener implements AdapterView.OnItemClickListener {

    public final OfflineMusicFragment.OfflinePagerAdapter holder;

    public FolderItemClickListener(OfflineMusicFragment.OfflinePagerAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContainerItem item = holder.folderAdapter.items.get(position);

        if (item instanceof SongRowItem) {
            SongRowItem holder = (SongRowItem)item;

            // Linear search by id; a song missing from rootSongs plays nothing.
            int idx =  -1;
            for (int i = 0; i < this.holder.rootSongs.size(); i++) {
                if (this.holder.rootSongs.get(i).id.equals(holder.songId)) {
                    idx = i;
                    break;
                }
            }
            if (idx >= 0)
                EventBus.getDefault().post(new PlayRequestEvent(null, this.holder.rootSongs, idx, false, 0));
            return;
        }
        if (!(item instanceof PlaylistItem2)) {
            return;
        }

        // Other PlaylistItem2 refs leave the path unchanged but still rebuild the rows.
        if (((PlaylistItem2) item).ref.equals("PLAYLISTMP3FOLDERID")) {
            this.holder.rootPath += "/" + ((PlaylistItem2) item).name;
            this.holder.folderDepth += 1;
        }
        else if (((PlaylistItem2) item).ref.equals("PLAYLISTMP3FOLDERBACKID")) {
            // Drops the last segment, e.g. "/music/rock" becomes "/music"; rootPath must contain a
            // slash here.
            this.holder.rootPath = this.holder.rootPath.substring(0, this.holder.rootPath.lastIndexOf("/"));
            this.holder.folderDepth -= 1;
        }

        ArrayList<ContainerItem> rows = this.holder.buildRows();

        // folderRows is refilled in place, so holders of that list see the new rows.
        this.holder.folderRows.clear();
        this.holder.folderRows.addAll(rows);
        if (this.holder.folderAdapter != null) {
            this.holder.folderAdapter.replaceItems(this.holder.folderRows);
        }
    }
}
