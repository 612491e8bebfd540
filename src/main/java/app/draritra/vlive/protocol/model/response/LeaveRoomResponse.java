package app.draritra.vlive.protocol.model.response;

/**
 * Answer to request 103.
 */
public class LeaveRoomResponse extends BaseResponse {


}
