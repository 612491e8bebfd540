package stubs.server;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users' pages of the app backend stand-in and following: the users are the owners of the
 * catalog's playlists; who follows whom is kept in memory, the follower named by its access
 * token or, for a guest, its device id; the artists it follows are its library's follows
 * (LibraryActions), which an account's info lists.
 */
final class UserActions {

    private final AppBackend backend;
    /** follower -> the users it follows */
    private final Map<String, Set<String>> followedUsers = new HashMap<>();

    private UserActions(AppBackend backend) {
        this.backend = backend;
    }

    static void register(AppBackend backend) {
        UserActions users = new UserActions(backend);
        backend.users = users;
        backend.action("getUserInfo", users::getUserInfo);
        backend.action("followUser", params -> users.follow("followUser", users.followedUsers, params, true));
        backend.action("unfollowUser", params -> users.follow("unfollowUser", users.followedUsers, params, false));
        backend.action("followArtist", params -> users.follow("followArtist", null, params, true));
        backend.action("unfollowArtist", params -> users.follow("unfollowArtist", null, params, false));
    }

    private static String follower(Map<String, String> params) {
        String token = params.getOrDefault("accessToken", "");
        return token.isEmpty() ? params.getOrDefault("uuid", "") : token;
    }

    private boolean isUser(String id) throws JSONException {
        for (JSONObject playlist : backend.playlists) {
            if (playlist.getString("ownerId").equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * followUser / unfollowUser / followArtist / unfollowArtist (follows null: the library's) ?id=: adds
     * or takes the id from what the caller follows; answers whether it now follows it and the id's follower count.
     * An unknown user or artist: 404; no caller: 400.
     */
    private AppBackend.Reply follow(String action, Map<String, Set<String>> follows, Map<String, String> params,
                                    boolean add) throws JSONException {
        String id = params.getOrDefault("id", "");
        String follower = follower(params);
        if (follower.isEmpty()) {
            return AppBackend.fail(action, 400, "uuid missing");
        }
        boolean known = follows == followedUsers ? isUser(id) : ArtistActions.ARTISTS.containsKey(id);
        if (!known) {
            return AppBackend.fail(action, 404, "no such " + (follows == followedUsers ? "user " : "artist ") + id);
        }
        if (follows == null) {
            JSONArray artists = backend.library(follower).getJSONArray("follows");
            for (int i = artists.length() - 1; i >= 0; i--) {
                if (artists.getString(i).equals(id)) artists.remove(i);
            }
            if (add) artists.put(id);
            return AppBackend.ok(action, new JSONObject().put("id", id).put("following", add)
                    .put("followerCount", backend.library.followers(id).size()));
        }
        Set<String> followed = follows.computeIfAbsent(follower, k -> new LinkedHashSet<>());
        if (add) {
            followed.add(id);
        } else {
            followed.remove(id);
        }
        return AppBackend.ok(action, new JSONObject()
                .put("id", id)
                .put("following", followed.contains(id))
                .put("followerCount", followerCount(follows, id)));
    }

    private static int followerCount(Map<String, Set<String>> follows, String id) {
        int count = 0;
        for (Set<String> followed : follows.values()) {
            if (followed.contains(id)) {
                count++;
            }
        }
        return count;
    }

    /**
     * getUserInfo?userId=: a user's page: name, the playlists the user owns, the follower count
     * and whom the user follows. An unknown user: 404.
     */
    private AppBackend.Reply getUserInfo(Map<String, String> params) throws JSONException {
        String userId = params.getOrDefault("userId", "");
        String name = null;
        JSONArray owned = new JSONArray();
        for (JSONObject playlist : backend.playlists) {
            if (playlist.getString("ownerId").equals(userId)) {
                name = playlist.getString("ownerName");
                owned.put(playlist.getString("id"));
            }
        }
        if (name == null) {
            return AppBackend.fail("getUserInfo", 404, "no user " + userId);
        }
        JSONArray followingUsers = new JSONArray();
        for (String id : followedUsers.getOrDefault(userId, Set.of())) {
            followingUsers.put(new JSONObject().put("id", id));
        }
        return AppBackend.ok("getUserInfo", new JSONObject()
                .put("id", userId)
                .put("name", name)
                .put("imageUrl", "")
                .put("followerCount", followerCount(followedUsers, userId))
                .put("followingUserDetail", followingUsers)
                .put("likedMusic", new JSONArray())
                .put("playlists", owned)
                .put("subsPlaylists", new JSONArray()));
    }
}
