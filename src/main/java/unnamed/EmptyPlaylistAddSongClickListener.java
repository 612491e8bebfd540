/*
 * Handles the add-song button shown for an empty playlist. It logs the click, then asks the host
 * activity, which must be a MainPage, to add songs to the fragment's playlist along with its
 * current song list.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.MixerBoxUtils;

public class EmptyPlaylistAddSongClickListener implements View.OnClickListener {
    public final SongFragment songFragment;

    public EmptyPlaylistAddSongClickListener(SongFragment songFragment) {
        this.songFragment = songFragment;
    }

    @Override
    public void onClick(View v) {
        MixerBoxUtils.logEvent(songFragment.getActivity(), "ClickEmptyPlaylistAddSongButton", null);
        ((MainPage) songFragment.getActivity()).addSongs(songFragment.playlist.id, songFragment.songs);
    }

}
