package unnamed;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;

/**
 * Runs on "yes" when a song already in a local playlist is to be added again: adds it.
 */
public class ConfirmAddSongListener implements Runnable {
    public final MainPage page;
    public final String playlistId;
    public final SongItem song;

    public ConfirmAddSongListener(MainPage page, String playlistId, SongItem song) {
        this.page = page;
        this.playlistId = playlistId;
        this.song = song;
    }

    @Override
    public void run() {
        page.addSong(playlistId, song);
    }
}
