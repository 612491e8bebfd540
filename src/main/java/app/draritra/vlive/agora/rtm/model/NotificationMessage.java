package app.draritra.vlive.agora.rtm.model;

import java.util.List;

/**
 * Channel message "notification": who joined (state 1) or left (state 0) the room, and how many
 * are online.
 */
public class NotificationMessage {

    public int onlineNum;
    public List<NotificationItem> list;

    public static class NotificationItem {
        public int state;
        public int role;
        public String userId;
        public String userName;
        public String userFirstName;
        public String userLastName;
        public String avatar;
        public boolean anonymous;
        public List<Integer> groups;
    }
}
