package app.draritra.vlive.protocol.model.model;

import java.util.List;

/**
 * A room card of the feed.
 */
public class Room {

    public String roomId;
    public String roomName;
    public int hostCount;
    public int currentUsers;
    public List<User> displayList;
    public Header header;

    /** The line above the card; type "private" marks a private room. */
    public static class Header {
        public String type;
        public String text;
    }

}
