package app.draritra.vlive.protocol.model.response;

import app.draritra.vlive.protocol.model.model.UserProfile;

/**
 * Answer to request 8.
 */
public class UserProfileResponse extends BaseResponse {

    public UserProfile data;

}
