package unnamed;

import java.util.ArrayList;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;

/**
 * EventBus request to load a playlist's songs into the player from a position, playing at once when
 * {@code autoPlay}; carries the window play type or the listening entry for the listening log.
 */
public class PlaySongsEvent {
    public final PlaylistItem playlist;
    public final int position;
    public final ArrayList<SongItem> songs;
    public final boolean autoPlay;
    public final ListeningTracker.WindowPlayType playType;
    public final ListeningTracker.ListeningEntry listeningEntry;

    public PlaySongsEvent(PlaylistItem playlist, int position, ArrayList<SongItem> songs, boolean autoPlay,
                          ListeningTracker.WindowPlayType playType) {
        this.playlist = playlist;
        this.position = position;
        this.songs = songs;
        this.autoPlay = autoPlay;
        this.playType = playType;
        this.listeningEntry = null;
    }

    public PlaySongsEvent(PlaylistItem playlist, int position, ArrayList<SongItem> songs, boolean autoPlay,
                          ListeningTracker.ListeningEntry listeningEntry) {
        this.playlist = playlist;
        this.position = position;
        this.songs = songs;
        this.autoPlay = autoPlay;
        this.playType = null;
        this.listeningEntry = listeningEntry;
    }
}
