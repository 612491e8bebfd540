package app.draritra.vlive.protocol.model.response;

/**
 * Answer to request 15.
 */
public class DisconnectFacebookResponse extends BaseResponse {


}
