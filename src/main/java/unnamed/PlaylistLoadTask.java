package unnamed;

import android.database.Cursor;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;

/**
 * Fills the playlist rows of a list from the local store off the UI thread: each row's song
 * count and, with loadThumbnails, the first song's picture for a row without one; the adapter
 * then redraws on the UI thread.
 */
public class PlaylistLoadTask {
    public final MainPage page;
    public final ArrayList<ContainerItem> items;
    public final boolean loadThumbnails;
    public final ListItemAdapter adapter;

    public PlaylistLoadTask(MainPage page, ArrayList<ContainerItem> items, boolean loadThumbnails, ListItemAdapter adapter) {
        this.page = page;
        this.items = items;
        this.loadThumbnails = loadThumbnails;
        this.adapter = adapter;
    }

    public void execute() {
        final ArrayList<ContainerItem> rows = new ArrayList<>(items);
        new Thread(() -> {
            PlaylistDatabase db = page.dbHelper;
            if (db == null) return;
            for (ContainerItem item : rows) {
                if (!(item instanceof PlaylistItem2)) continue;
                PlaylistItem2 playlist = (PlaylistItem2) item;
                if (playlist.ref == null || playlist.ref.isEmpty()) continue;
                playlist.itemCount = db.getSongCount(playlist.ref);
                if (loadThumbnails && (playlist.thumbnailUrl == null || playlist.thumbnailUrl.isEmpty())) {
                    Cursor cursor = db.queryPlaylistSongs(playlist.ref);
                    if (cursor.moveToFirst()) {
                        int column = cursor.getColumnIndex("THUMBNAIL");
                        if (column >= 0) playlist.thumbnailUrl = cursor.getString(column);
                    }
                    cursor.close();
                }
            }
            page.runOnUiThread(() -> {
                if (adapter != null) adapter.notifyDataSetChanged();
            });
        }).start();
    }
}
