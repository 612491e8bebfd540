package app.draritra.vlive.protocol.model.response;

/**
 * Answer to request 107.
 */
public class ModifyUserStateResponse extends BaseResponse {


}
