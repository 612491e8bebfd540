package app.draritra.vlive.protocol.model.response;

/**
 * Answer to request 18.
 */
public class DisconnectTwitterResponse extends BaseResponse {


}
