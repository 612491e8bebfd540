package app.draritra.vlive.protocol.model.response;

/**
 * Answer to request 4: the stored avatar's URL.
 */
public class UploadAvatarResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public String avatar;
    }

}
