/*
 * Runnable that starts a fetched playlist. It posts a PlaySongsEvent on the default EventBus with
 * the playlist, start index, songs and autoPlay flag, then opens the player on MainPage. Without a
 * listening entry, isAlbum picks the album or playlist window play type; with one, the entry is
 * passed instead. outer.context must be a MainPage.
 */
package lanmevia.mb32.utils;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;

import org.greenrobot.eventbus.EventBus;
import unnamed.ListeningTracker;
import unnamed.PlaySongsEvent;

public class PlaylistPlayRunnable implements Runnable {
    public final PlaylistFetchCallback outer;
    public final PlaylistItem item;
    public final int index;
    /**
     * The songs list is not copied; PlaySongsEvent receives the same list that
     * PlaylistFetchCallback built.
     */
    public final ArrayList songs;
    public final boolean isAlbum;

    public PlaylistPlayRunnable(PlaylistFetchCallback outer, PlaylistItem item, int index, ArrayList songs, boolean isAlbum) {
        this.outer = outer;
        this.item = item;
        this.index = index;
        this.songs = songs;
        this.isAlbum = isAlbum;
    }
    @Override
    public void run() {
        if (outer.listeningEntry == null) {
            EventBus.getDefault().post(new PlaySongsEvent(item, index, songs, outer.autoPlay, isAlbum ? ListeningTracker.WindowPlayType.WINDOW_PLAY_TYPE_ALBUM :
                    ListeningTracker.WindowPlayType.WINDOW_PLAY_TYPE_PLAYLIST));
        } else {
            EventBus.getDefault().post(new PlaySongsEvent(item, index, songs, outer.autoPlay, outer.listeningEntry));
        }
        ((MainPage) outer.context).showPlayer(true);
    }
}
