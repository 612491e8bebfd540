package app.draritra.vlive.protocol.model.request;

/**
 * Request 5: a page of a user's followers or followings (type "follower" / "following").
 */
public class UserFollowListRequest extends Request {

    public String token;
    public String userId;
    public String type;
    public String nextId;
    public int count;

    public UserFollowListRequest(String token, String userId, String type, String nextId) {
        this.token = token;
        this.userId = userId;
        this.type = type;
        this.nextId = nextId;
    }

}
