package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;

import lanmevia.mb32k.R;

/**
 * The menu of a playlist row on the offline playlists page. Those playlists are the device's
 * (MediaStore) playlists, the row's ref being the playlist's _ID: rename asks for the new name,
 * delete removes it; the page then reloads.
 */
public class PlaylistItemMenuListener implements IntCallback {
    public final OfflineMusicFragment.OfflinePagerAdapter holder;
    public final PlaylistItem2 playlist;

    public PlaylistItemMenuListener(OfflineMusicFragment.OfflinePagerAdapter holder, PlaylistItem2 playlist) {
        this.holder = holder;
        this.playlist = playlist;
    }

    @Override
    public void onValue(int value) {
        if (value == OfflineMusicFragment.OfflinePagerAdapter.MenuId.MENU_ID_RENAME_PLAYLIST.ordinal()) {
            if (!(holder.context instanceof Activity)) return;
            DialogUtils.showInputDialog((Activity) holder.context,
                    holder.context.getString(R.string.rename_playlist), null,
                    holder.context.getString(R.string.dialog_ok), holder.context.getString(R.string.dialog_cancel),
                    this::rename, null, playlist.name, null, EditorInfo.IME_ACTION_DONE).show();
        } else if (value == OfflineMusicFragment.OfflinePagerAdapter.MenuId.MENU_ID_DELETE_PLAYLIST.ordinal()) {
            try {
                holder.context.getContentResolver().delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                        MediaStore.Audio.Playlists._ID + "=?", new String[]{playlist.ref});
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }
            holder.load();
        }
    }

    public final void rename(String name) {
        if (name == null || name.trim().isEmpty()) return;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name.trim());
        try {
            holder.context.getContentResolver().update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values,
                    MediaStore.Audio.Playlists._ID + "=?", new String[]{playlist.ref});
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        holder.load();
    }
}
