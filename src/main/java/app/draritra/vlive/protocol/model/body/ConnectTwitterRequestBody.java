package app.draritra.vlive.protocol.model.body;

/**
 * Links a Twitter account with its OAuth token and secret.
 */
public class ConnectTwitterRequestBody {

    public String token;
    public String secret;

    public ConnectTwitterRequestBody(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

}
