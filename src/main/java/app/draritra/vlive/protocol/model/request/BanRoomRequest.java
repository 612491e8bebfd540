package app.draritra.vlive.protocol.model.request;

/**
 * Request 1002: an admin closes a room.
 */
public class BanRoomRequest extends Request {

    public String token;
    public String adminToken;
    public String channelId;

    public BanRoomRequest(String token, String adminToken, String channelId) {
        this.token = token;
        this.adminToken = adminToken;
        this.channelId = channelId;
    }

}
