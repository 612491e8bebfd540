package app.draritra.vlive.protocol.model.response;

import app.draritra.vlive.protocol.model.model.UserFollowInfo;

import java.util.List;

/**
 * Answer to request 10.
 */
public class UserSearchResponse extends BaseResponse {

    public UserSearchResult data;

    public static class UserSearchResult {
        public List<UserFollowInfo> list;
        public String next;
    }

}
