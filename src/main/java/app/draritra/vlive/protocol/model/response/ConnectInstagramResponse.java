package app.draritra.vlive.protocol.model.response;

import app.draritra.vlive.protocol.model.model.UserInstagram;

/**
 * Answer to request 12.
 */
public class ConnectInstagramResponse extends BaseResponse {

    public UserInstagram data;

}
