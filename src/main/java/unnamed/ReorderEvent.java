package unnamed;

import java.util.ArrayList;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;

/**
 * EventBus message about reordering: {@code (playlist, songs, 2)} carries a playlist's songs in their
 * new order; {@code (enabled, 1)} turns the playlist reorder mode on or off.
 */
public class ReorderEvent {
    public final int type;
    public final PlaylistItem playlist;
    public final ArrayList<SongItem> songs;
    public final boolean enabled;

    public ReorderEvent(PlaylistItem playlist, ArrayList<SongItem> songs, int type) {
        this.type = type;
        this.playlist = playlist;
        this.songs = songs;
        this.enabled = false;
    }

    public ReorderEvent(boolean enabled, int type) {
        this.type = type;
        this.playlist = null;
        this.songs = null;
        this.enabled = enabled;
    }
}
