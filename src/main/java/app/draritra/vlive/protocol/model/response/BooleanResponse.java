package app.draritra.vlive.protocol.model.response;

/**
 * Answer whose data is a flag (follow, unfollow, batch follow).
 */
public class BooleanResponse extends BaseResponse {

    public boolean data;

}
