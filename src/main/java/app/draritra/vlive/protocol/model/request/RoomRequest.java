package app.draritra.vlive.protocol.model.request;

/**
 * Requests 102 / 103 / 109: enter, leave or read the seats of a room.
 */
public class RoomRequest extends Request {

    public String token;
    public String roomId;
    public String userId;
    public String userName;

    public RoomRequest(String token, String roomId) {
        this.token = token;
        this.roomId = roomId;
    }

    public RoomRequest(String token, String roomId, String userId, String userName) {
        this.token = token;
        this.roomId = roomId;
        this.userId = userId;
        this.userName = userName;
    }

}
