package unnamed;

/**
 * Fixed texts of feed posts.
 */
public final class FeedTexts {
    /** A regular post (text and pictures) has no action line above its message. */
    public static final String defaultBodyText = "";

    private FeedTexts() {
    }
}
