package app.draritra.vlive.protocol.model.response;

import app.draritra.vlive.protocol.model.model.User;

import java.util.List;

/**
 * Answer to request 104: a page of room members.
 */
public class UserListResponse extends BaseResponse {

    public UserList data;

    public static class UserList {
        public List<User> list;
        public String nextId;
        public int total;
        public int anonymousTotal;
    }

}
