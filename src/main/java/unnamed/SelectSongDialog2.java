package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32k.R;

/**
 * Picks a song to share in a post from the user's liked songs; the chosen song goes to the
 * listener.
 */
public class SelectSongDialog2 extends DialogFragment {
    public final MainPage mainPage;
    public final SongSelectListener listener;

    public interface SongSelectListener {
        void onSongSelected(SongItem song);
    }

    public SelectSongDialog2(MainPage mainPage, SongSelectListener listener) {
        this.mainPage = mainPage;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<SongItem> songs = new ArrayList<>(mainPage.likedSongs);
        String[] names = new String[songs.size()];
        for (int i = 0; i < songs.size(); i++) {
            names[i] = songs.get(i).name;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mainPage).setTitle(R.string.select_song_title);
        if (songs.isEmpty()) {
            builder.setMessage(R.string.no_subs_music_hint);
        } else {
            builder.setItems(names, (dialog, which) -> listener.onSongSelected(songs.get(which)));
        }
        return builder.setNegativeButton(R.string.dialog_cancel, null).create();
    }
}
