package app.draritra.vlive.protocol.model.request;

import app.draritra.vlive.protocol.model.model.CreateRoomOption;

import java.util.List;

/**
 * Request 100: create a room.
 */
public class CreateRoomRequest extends Request {

    public String token;
    public String roomName;
    public String avatar;
    public int type;
    public boolean unlimited;
    public String[] tags;
    public List<CreateRoomOption> createRoomOptions;

    public CreateRoomRequest() {
    }

}
