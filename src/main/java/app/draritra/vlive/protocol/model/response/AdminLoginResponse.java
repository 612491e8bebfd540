package app.draritra.vlive.protocol.model.response;

/**
 * Answer to request 1001.
 */
public class AdminLoginResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public String adminToken;
        /** Lifetime of the admin token in milliseconds. */
        public long expireIn;
    }

}
