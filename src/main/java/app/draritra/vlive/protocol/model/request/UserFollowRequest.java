package app.draritra.vlive.protocol.model.request;

/**
 * Requests 6 / 7: follow or unfollow a user.
 */
public class UserFollowRequest extends Request {

    public String token;
    public String userId;

    public UserFollowRequest(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

}
