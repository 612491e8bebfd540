package app.draritra.vlive.protocol.model.request;

/**
 * Request 1003: an admin blocks a user or clears the avatar or name.
 */
public class BanUserRequest extends Request {

    public String token;
    public String adminToken;
    public String account;
    public String type;

    public BanUserRequest(String token, String adminToken, String account, String type) {
        this.token = token;
        this.adminToken = adminToken;
        this.account = account;
        this.type = type;
    }

}
