package unnamed;

/**
 * The kinds of list on the user's pages that keep their own sort order.
 */
public enum ContentType2 {
    SONG,
    PLAYLIST
}
