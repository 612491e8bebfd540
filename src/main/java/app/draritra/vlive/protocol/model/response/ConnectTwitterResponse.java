package app.draritra.vlive.protocol.model.response;

import app.draritra.vlive.protocol.model.model.UserTwitter;

/**
 * Answer to request 17.
 */
public class ConnectTwitterResponse extends BaseResponse {

    public UserTwitter data;

}
