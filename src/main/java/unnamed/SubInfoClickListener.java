package unnamed;

import android.view.View;

import lanmevia.mb32.fragments.SongFragment;

/**
 * A tap on the fans count opens the playlist's subscriber list.
 */
public class SubInfoClickListener implements View.OnClickListener {
    public final SongFragment fragment;

    public SubInfoClickListener(SongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SongFragment.openSubscribers(fragment);
    }
}
