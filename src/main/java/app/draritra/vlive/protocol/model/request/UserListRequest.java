package app.draritra.vlive.protocol.model.request;

/**
 * Request 104: a page of a room's members of one group (1 audience, 3 sponsors, 4 creators).
 */
public class UserListRequest extends Request {

    public String token;
    public String roomId;
    public String nextId;
    public int count;
    public int type;
    public int group;

    public UserListRequest(String token, String roomId, String nextId, int type, int group) {
        this.token = token;
        this.roomId = roomId;
        this.nextId = nextId;
        this.type = type;
        this.group = group;
    }

    public UserListRequest(String token, String roomId, String nextId, int count, int type, int group) {
        this.token = token;
        this.roomId = roomId;
        this.nextId = nextId;
        this.count = count;
        this.type = type;
        this.group = group;
    }

}
