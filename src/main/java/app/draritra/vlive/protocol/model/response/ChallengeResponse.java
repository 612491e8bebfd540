package app.draritra.vlive.protocol.model.response;

/**
 * Answer to request 1000: the admin challenge.
 */
public class ChallengeResponse extends BaseResponse {

    public ChallengeInfo data;

    public static class ChallengeInfo {
        public String nonce;
        public String token;
    }

}
