package app.draritra.vlive.protocol.model.request;

/**
 * Request 105: a new RTC token.
 */
public class RefreshTokenRequest extends Request {

    public String token;

    public RefreshTokenRequest(String token) {
        this.token = token;
    }

}
