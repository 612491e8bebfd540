package app.draritra.vlive.protocol.model.response;

/**
 * Answer to requests 2 and 9.
 */
public class EditUserResponse extends BaseResponse {

    public boolean data;

}
