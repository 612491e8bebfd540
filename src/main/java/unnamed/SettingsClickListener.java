package unnamed;

import android.view.View;

import lanmevia.mb32.fragments.SongFragment;

/**
 * The song page's settings button opens the playlist's option menu.
 */
public class SettingsClickListener implements View.OnClickListener {
    public final SongFragment fragment;

    public SettingsClickListener(SongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SongFragment.showPlaylistOptions(fragment);
    }
}
