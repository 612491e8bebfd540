package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32k.R;

/**
 * Picks one of the user's playlists to share in a post; the chosen playlist goes to the listener.
 */
public class SelectPlaylistDialog extends DialogFragment {
    public final MainPage mainPage;
    public final PlaylistSelectListener listener;

    public interface PlaylistSelectListener {
        void onPlaylistSelected(PlaylistItem playlist);
    }

    public SelectPlaylistDialog(MainPage mainPage, PlaylistSelectListener listener) {
        this.mainPage = mainPage;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<PlaylistItem> playlists = new ArrayList<>(mainPage.playlists);
        String[] names = new String[playlists.size()];
        for (int i = 0; i < playlists.size(); i++) {
            names[i] = playlists.get(i).name;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mainPage).setTitle(R.string.select_playlist_title);
        if (playlists.isEmpty()) {
            builder.setMessage(R.string.no_playlist_hint);
        } else {
            builder.setItems(names, (dialog, which) -> listener.onPlaylistSelected(playlists.get(which)));
        }
        return builder.setNegativeButton(R.string.dialog_cancel, null).create();
    }
}
