package unnamed;

import lanmevia.mb32.player.WindowMusicService;

/**
 * Holds the WindowMusicService where a BalloonTag is expected.
 */
public class WindowServiceHolder implements BalloonTag {
    public final WindowMusicService service;

    public WindowServiceHolder(WindowMusicService service) {
        this.service = service;
    }
}
