package app.draritra.vlive.protocol.model.response;

/**
 * Answer to request 1.
 */
public class CreateUserResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public String userId;
        /** True when the server has users to suggest following. */
        public boolean suggestion;
    }

}
