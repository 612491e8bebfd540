package app.draritra.vlive.protocol.model.request;

/**
 * Request 106: a new user token and RTM token.
 */
public class RefreshUserTokenRequest extends Request {

    public String token;

    public RefreshUserTokenRequest(String token) {
        this.token = token;
    }

}
