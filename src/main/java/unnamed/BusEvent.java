package unnamed;

/**
 * An app-wide EventBus message. {@code type} says what happened (1 a post was deleted, 2 a post was
 * edited, 3 a post's comment count changed, 4 an episode's like changed, 13 a reply was added, ...);
 * the other fields carry what that type needs.
 */
public class BusEvent {
    public int type;
    /** Id of the post or comment the event is about. */
    public String postId;
    /** Guid of the episode the event is about. */
    public String guid;
    /** The item the event is about (a SocialFeedItem for types 1 and 2). */
    public Object data;
    public int commentCount;
    public boolean liked;

    public BusEvent(int type) {
        this.type = type;
    }
}
