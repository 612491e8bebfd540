package app.draritra.vlive.agora.rtm.model;

import java.util.List;

import app.draritra.vlive.protocol.model.model.Seat;
import app.draritra.vlive.protocol.model.model.User;

/**
 * Channel message "seatState": the seats after a change, and the changes that led there.
 */
public class SeatStateMessage {

    /** A user took a seat. */
    public static final int EVENT_JOIN_TO_SEAT = 1;
    /** A user left a seat and the room. */
    public static final int EVENT_LEAVE_FROM_SEAT = 2;
    /** An audience member moved onto a seat. */
    public static final int EVENT_AUDIENCE_TO_SEAT = 3;
    /** A speaker moved back to the audience. */
    public static final int EVENT_SEAT_TO_AUDIENCE = 4;

    public static class SeatStateInfo {
        public int hostCount;
        public List<SeatStateMessageDataItem> list;
        public List<SeatStateMessageChangeItem> change;
    }

    public static class SeatStateMessageDataItem {
        public Seat seat;
        public User user;
    }

    public static class SeatStateMessageChangeItem {
        public int event;
        public User user;
    }
}
