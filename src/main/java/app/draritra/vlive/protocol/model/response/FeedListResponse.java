package app.draritra.vlive.protocol.model.response;

import app.draritra.vlive.protocol.model.model.Room;
import app.draritra.vlive.protocol.model.model.User;

import java.util.List;

/**
 * Answer to request 200: a page of the feed.
 */
public class FeedListResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public List<Feed> list;
        public String next;
    }

    /** A feed entry; type is divider, roomCard, userCard or banner. */
    public static class Feed {
        public String type;
        public String title;
        public String imageUrl;
        public String scheme;
        public double aspectRatio;
        public User user;
        public Room room;
    }

}
