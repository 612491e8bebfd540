package app.draritra.vlive.protocol.model.model;

import java.util.List;

/**
 * A user's public profile as the server returns it (not Config.UserProfile, the signed-in user).
 */
public class UserProfile {

    public String userId;
    public String userName;
    public String avatar;
    public String description;
    public boolean available;
    public boolean following;
    public boolean verified;
    public int followerCount;
    public int followingCount;
    public UserInstagram instagram;
    public UserFacebook facebook;
    public UserTwitter twitter;
    public List<Podcast> podcasts;

}
