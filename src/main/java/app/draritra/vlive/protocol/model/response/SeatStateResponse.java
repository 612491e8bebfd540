package app.draritra.vlive.protocol.model.response;

/**
 * Answer to request 109.
 */
public class SeatStateResponse extends BaseResponse {


}
