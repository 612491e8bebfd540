package app.draritra.vlive.protocol.model.request;

/**
 * User requests: create (1), edit (2, 9), profile (8), recommendations (11) and the social connections (12-18).
 */
public class UserRequest extends Request {

    public String token;
    public String userId;
    public String userName;
    public String userFirstName;
    public String userLastName;
    public String avatar;
    public String description;
    public String accessToken;
    public String accessTokenSecret;

    public UserRequest(String token) {
        this.token = token;
    }

    public UserRequest(String token, String accessToken) {
        this.token = token;
        this.accessToken = accessToken;
    }

    public UserRequest(String token, String userId, String userName, String avatar) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.avatar = avatar;
    }

    public UserRequest(String userName, String userFirstName, String userLastName, String userId, String avatar) {
        this.userName = userName;
        this.userFirstName = userFirstName;
        this.userLastName = userLastName;
        this.userId = userId;
        this.avatar = avatar;
    }

    public UserRequest(String token, String userId, String userName, String userFirstName, String userLastName, String avatar) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.userFirstName = userFirstName;
        this.userLastName = userLastName;
        this.avatar = avatar;
    }

}
