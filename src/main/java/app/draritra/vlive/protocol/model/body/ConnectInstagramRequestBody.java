package app.draritra.vlive.protocol.model.body;

/**
 * Links an Instagram account with its access token.
 */
public class ConnectInstagramRequestBody {

    public String accessToken;

    public ConnectInstagramRequestBody(String accessToken) {
        this.accessToken = accessToken;
    }

}
