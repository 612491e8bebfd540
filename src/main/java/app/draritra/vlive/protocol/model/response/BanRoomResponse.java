package app.draritra.vlive.protocol.model.response;

/**
 * Answer to request 1002.
 */
public class BanRoomResponse extends BaseResponse {


}
