package app.draritra.vlive.protocol.model.body;

/**
 * Admin ban of a room: the channel to close.
 */
public class BanRoomBody {

    public String channelId;

    public BanRoomBody(String channelId) {
        this.channelId = channelId;
    }

}
