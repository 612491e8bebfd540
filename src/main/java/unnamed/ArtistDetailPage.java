package unnamed;

import lanmevia.mb32.MainPage;

/**
 * What a detail page shows: an item (an artist, or a podcast episode) by id and type, the tab it
 * opens on and the background music it plays.
 */
public class ArtistDetailPage {
    public final MainPage page;
    public final String id;
    public final String type;
    public final char tab;
    public final String backgroundMusicUrl;

    public ArtistDetailPage(MainPage page, String id, String type, char tab, String backgroundMusicUrl) {
        this.page = page;
        this.id = id;
        this.type = type;
        this.tab = tab;
        this.backgroundMusicUrl = backgroundMusicUrl;
    }
}
