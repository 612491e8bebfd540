package app.draritra.vlive.protocol.model.response;

import app.draritra.vlive.protocol.model.model.UserFollowInfo;

import java.util.List;

/**
 * Answer to request 5.
 */
public class UserFollowListResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public List<UserFollowInfo> list;
        public String nextId;
    }

}
