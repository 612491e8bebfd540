package app.draritra.vlive.protocol.model.response;

import app.draritra.vlive.protocol.model.model.SeatInfo;
import app.draritra.vlive.protocol.model.model.User;

import java.util.List;

/**
 * Answer to request 102: the caller's RTC credentials and the room.
 */
public class EnterRoomResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public RtcUser user;
        public RoomInfo room;
    }

    public static class RtcUser {
        public String rtcToken;
        public int uid;
    }

    public static class RoomInfo {
        public String roomId;
        public String roomName;
        public String channelName;
        public int currentUsers;
        public int hostCount;
        public User owner;
        public List<SeatInfo> coVideoSeats;
    }

}
