package unnamed;

import android.app.Activity;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.MixerBoxUtils;

/**
 * Runs on "yes" in the unlock dialog: makes the playlist public again, then redraws its song
 * page when one is open.
 */
public class UnlockPlaylistListener implements Runnable {
    public final PlaylistItem playlist;
    public final Activity activity;
    public final SongFragment fragment;

    public UnlockPlaylistListener(PlaylistItem playlist, Activity activity, SongFragment fragment) {
        this.playlist = playlist;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        MixerBoxUtils.setPlaylistLock(false, playlist, activity);
        if (fragment != null && fragment.isAdded()) {
            fragment.updateUi();
        }
    }
}
