package unnamed;

/**
 * The episode the podcast player page plays: its id in the episode catalog and the background
 * music its detail page plays.
 */
public class Media {
    public String episodeSpotifyId;
    public String backgroundMusicUrl;

    public Media(String episodeSpotifyId, String backgroundMusicUrl) {
        this.episodeSpotifyId = episodeSpotifyId;
        this.backgroundMusicUrl = backgroundMusicUrl;
    }

    public String fetchBGM() {
        return backgroundMusicUrl;
    }
}
