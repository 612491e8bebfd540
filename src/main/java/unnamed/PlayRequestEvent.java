package unnamed;

import java.util.ArrayList;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;

/** EventBus request to play a list of songs (or radio stations) from a position, at a start time in seconds. */
public class PlayRequestEvent {
    public final PlaylistItem playlist;
    public final ArrayList<SongItem> songs;
    public final int position;
    public final boolean isRadio;
    public final int startTime;

    public PlayRequestEvent(PlaylistItem playlist, ArrayList<SongItem> songs, int position, boolean isRadio, int startTime) {
        this.playlist = playlist;
        this.songs = songs;
        this.position = position;
        this.isRadio = isRadio;
        this.startTime = startTime;
    }
}
