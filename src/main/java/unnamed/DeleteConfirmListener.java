package unnamed;

import android.app.Activity;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The "yes" of the remove-songs confirmation: takes the songs out of the playlist (local store or
 * server), then refreshes the playlists and runs done.
 */
public class DeleteConfirmListener implements Runnable {
    public final Activity activity;
    public final PlaylistItem playlist;
    public final ArrayList<SongItem> songs;
    public final Callback4 done;

    public DeleteConfirmListener(Activity activity, PlaylistItem playlist, ArrayList<SongItem> songs, Callback4 done) {
        this.activity = activity;
        this.playlist = playlist;
        this.songs = songs;
        this.done = done;
    }

    @Override
    public void run() {
        MixerBoxUtils.moveSongs(activity, playlist, songs, new Callback4() {
            @Override
            public void onComplete() {
                if (activity instanceof MainPage) ((MainPage) activity).refreshPlaylists();
                AppUtils.postColorEvent(22, EventBus.getDefault());
                if (done != null) done.onComplete();
            }
        });
    }
}
