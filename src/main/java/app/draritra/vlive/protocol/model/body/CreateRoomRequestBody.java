/*
 * Carries the fields of a room creation request: a name, a numeric type, a virtual avatar, an
 * unlimited flag, tags and a list of CreateRoomOption entries. They are public and filled by one
 * constructor that stores each argument as given.
 */
package app.draritra.vlive.protocol.model.body;

import app.draritra.vlive.protocol.model.model.CreateRoomOption;

import java.util.List;

public class CreateRoomRequestBody {

    public String roomName;
    public int type;

    public String virtualAvatar;
    public boolean unlimited;
    public String[] tags;
    public List<CreateRoomOption> createRoomOptions;

    public CreateRoomRequestBody(String roomName, int type, String virtualAvatar, boolean unlimited, String[] tags, List<CreateRoomOption> createRoomOptions) {
        this.roomName = roomName;
        this.type = type;
        this.virtualAvatar = virtualAvatar;
        this.unlimited = unlimited;
        this.tags = tags;
        this.createRoomOptions = createRoomOptions;
    }

}
