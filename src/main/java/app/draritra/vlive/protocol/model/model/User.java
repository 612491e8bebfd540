package app.draritra.vlive.protocol.model.model;

import java.util.List;

/**
 * A user as the room and feed calls return it. role: 1 owner, 2 speaker, 3 audience;
 * enableAudio 1 means the microphone is open.
 */
public class User {

    public String userId;
    public String userName;
    public String userFirstName;
    public String userLastName;
    public String avatar;
    public String account;
    public String name;
    public boolean verified;
    public boolean anonymous;
    public boolean following;
    public int role;
    public int uid;
    public int enableAudio;
    public int followerCount;
    public List<Integer> groups;
    public List<Podcast> podcasts;

    /**
     * The room section the user is listed in: 2 anonymous, 3 sponsor, 4 creator, else 1 audience.
     */
    public int getGroup() {
        if (anonymous) {
            return 2;
        }
        if (groups != null) {
            if (groups.contains(3)) {
                return 3;
            }
            if (groups.contains(4)) {
                return 4;
            }
        }
        return 1;
    }

    /** True when the user has a podcast that can be sponsored. */
    public boolean hasMembership() {
        return podcasts != null && !podcasts.isEmpty();
    }

    /** True when the user is in the sponsor group. */
    public boolean isSponsor() {
        return groups != null && groups.contains(3);
    }

}
