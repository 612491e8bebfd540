package app.draritra.vlive.protocol.model.response;

/**
 * Answer to request 13.
 */
public class DisconnectInstagramResponse extends BaseResponse {


}
