package unnamed;

/**
 * One row of the search drop-down: a suggestion, a history entry, an artist or a section header,
 * told apart by type.
 */
public class SearchItem {
    public int type;
    public String text;
    /**
     * The row's picture; a history entry keeps it as the detail of what was searched.
     */
    public String imageUrl;
    /**
     * The id of the artist (or podcast) the row opens; empty for plain text rows.
     */
    public String artistId;
    /**
     * The id of the podcast a top search term names; empty for other terms.
     */
    public String mbId = "";
    /**
     * Marks the header row that offers to clear the search history.
     */
    public boolean isClearHistory;

    public SearchItem(int type, String text, String imageUrl, String artistId) {
        this(type, text, imageUrl, artistId, false);
    }

    public SearchItem(int type, String text, String imageUrl, String artistId, boolean isClearHistory) {
        this.type = type;
        this.text = text;
        this.imageUrl = imageUrl;
        this.artistId = artistId;
        this.isClearHistory = isClearHistory;
    }
}
