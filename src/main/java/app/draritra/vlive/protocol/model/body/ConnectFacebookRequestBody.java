package app.draritra.vlive.protocol.model.body;

/**
 * Links a Facebook account with its access token.
 */
public class ConnectFacebookRequestBody {

    public String accessToken;

    public ConnectFacebookRequestBody(String accessToken) {
        this.accessToken = accessToken;
    }

}
