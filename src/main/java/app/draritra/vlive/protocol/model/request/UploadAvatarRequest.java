package app.draritra.vlive.protocol.model.request;

/**
 * Request 4: upload an avatar image file.
 */
public class UploadAvatarRequest extends Request {

    public String token;
    public String filePath;

    public UploadAvatarRequest(String token, String filePath) {
        this.token = token;
        this.filePath = filePath;
    }

}
