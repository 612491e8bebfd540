package app.draritra.vlive.protocol.model.request;

/**
 * Request 101: one page of the room list.
 */
public class RoomListRequest extends Request {

    public String token;
    public String nextId;
    public int count;
    public int type;

}
