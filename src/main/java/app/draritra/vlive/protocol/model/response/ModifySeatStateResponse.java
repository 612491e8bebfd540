package app.draritra.vlive.protocol.model.response;

/**
 * Answer to request 108.
 */
public class ModifySeatStateResponse extends BaseResponse {


}
