package app.draritra.vlive.protocol.model.response;

import app.draritra.vlive.protocol.model.model.UserFollowInfo;

import java.util.List;

/**
 * Answer to requests 11 and 19.
 */
public class RecommendUserListResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public List<UserFollowInfo> list;
    }

}
