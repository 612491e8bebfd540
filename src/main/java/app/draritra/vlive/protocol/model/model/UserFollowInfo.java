package app.draritra.vlive.protocol.model.model;

/**
 * A row of the follower / following / search / recommendation lists.
 */
public class UserFollowInfo {

    public String userId;
    public String userName;
    public String avatar;
    public String description;
    public boolean following;
    public boolean verified;
    public int followerCount;

}
