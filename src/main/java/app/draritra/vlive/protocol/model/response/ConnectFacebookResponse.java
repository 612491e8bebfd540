package app.draritra.vlive.protocol.model.response;

import app.draritra.vlive.protocol.model.model.UserFacebook;

/**
 * Answer to request 14.
 */
public class ConnectFacebookResponse extends BaseResponse {

    public UserFacebook data;

}
