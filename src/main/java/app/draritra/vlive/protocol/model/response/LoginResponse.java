package app.draritra.vlive.protocol.model.response;

import app.draritra.vlive.protocol.model.model.CreateRoomOption;
import app.draritra.vlive.protocol.model.model.User;

import java.util.List;

/**
 * Answer to requests 3 and 21.
 */
public class LoginResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public String userToken;
        public String rtmToken;
        public long uid;
        public boolean powerUser;
        /** Lifetime of the user token in milliseconds. */
        public long expireIn;
        public User profile;
        public Attributes attributes;
    }

    public static class Attributes {
        public boolean anonymous;
        public boolean enableCreateRoom;
        public List<CreateRoomOption> createRoomAvailableOptions;
    }

}
