package unnamed;

import android.app.Activity;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.MixerBoxUtils;

/**
 * Runs on "yes" in the lock dialog: makes the playlist private, then redraws its song page when
 * one is open.
 */
public class LockPlaylistListener implements Runnable {
    public final PlaylistItem playlist;
    public final Activity activity;
    public final SongFragment fragment;

    public LockPlaylistListener(PlaylistItem playlist, Activity activity, SongFragment fragment) {
        this.playlist = playlist;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        MixerBoxUtils.setPlaylistLock(true, playlist, activity);
        if (fragment != null && fragment.isAdded()) {
            fragment.updateUi();
        }
    }
}
