package app.draritra.vlive.protocol.model.request;

/**
 * Request 10: search users by name and by user name.
 */
public class UserSearchRequest extends Request {

    public String name;
    public String userName;
    public String token;
    public String nextId;

    public UserSearchRequest(String name, String userName, String token, String nextId) {
        this.name = name;
        this.userName = userName;
        this.token = token;
        this.nextId = nextId;
    }

}
