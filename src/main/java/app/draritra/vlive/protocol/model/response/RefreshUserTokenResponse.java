package app.draritra.vlive.protocol.model.response;

/**
 * Answer to request 106.
 */
public class RefreshUserTokenResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public String userToken;
        public String rtmToken;
        /** Lifetime of the user token in milliseconds. */
        public long expireIn;
    }

}
