package app.draritra.vlive.protocol.model.response;

import app.draritra.vlive.protocol.model.model.UserFollowInfo;

import java.util.List;

/**
 * Answer to request 10.
 */
public class UserSearchResponse extends BaseResponse {

    public UserSearchResult data;

    /** The id of the request this answers; the client sets it, the server's JSON does not. */
    public transient long reqId;

    public static class UserSearchResult {
        public List<UserFollowInfo> list;
        public String next;
    }

}
