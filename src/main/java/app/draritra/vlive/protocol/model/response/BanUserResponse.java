package app.draritra.vlive.protocol.model.response;

/**
 * Answer to request 1003.
 */
public class BanUserResponse extends BaseResponse {


}
