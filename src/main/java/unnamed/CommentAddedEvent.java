package unnamed;

import org.json.JSONObject;

/**
 * EventBus message: the user's comment was posted; comment is the new comment as the feed shows it.
 */
public class CommentAddedEvent {
    public final JSONObject comment;

    public CommentAddedEvent(JSONObject comment) {
        this.comment = comment;
    }
}
