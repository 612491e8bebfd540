package app.draritra.vlive.protocol.model.response;

/**
 * Answer to request 100: data is the new room id.
 */
public class CreateRoomResponse extends BaseResponse {

    public String data;

}
