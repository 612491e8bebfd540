package app.draritra.vlive.protocol.model.request;

/**
 * Request 108: change the state of a seat.
 */
public class ModifySeatStateRequest extends Request {

    public String token;
    public String roomId;
    public int no;
    public int state;

}
