package unnamed;

import lanmevia.mb32.classes.SongItem;

/**
 * The song and playlist played last in this process, kept by the music service when it saves
 * the play history (the stored copy is in the preferences "lastplayedplaylistid/name").
 */
public class LastPlayedState {
    private static final LastPlayedState instance = new LastPlayedState();

    public SongItem song;
    public String playlistId;
    public String playlistName;

    public static LastPlayedState getInstance() {
        return instance;
    }
}
