package app.draritra.vlive.protocol.model.response;

/**
 * Answer to request 105.
 */
public class RefreshTokenResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public String rtcToken;
    }

}
