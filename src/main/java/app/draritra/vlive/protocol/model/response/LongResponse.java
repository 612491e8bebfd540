package app.draritra.vlive.protocol.model.response;

/**
 * Answer whose data is a number (seat interaction).
 */
public class LongResponse extends BaseResponse {

    public long data;

}
