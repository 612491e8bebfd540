package app.draritra.vlive.protocol.model.response;

/**
 * Answer to request 101.
 */
public class RoomListResponse extends BaseResponse {


}
