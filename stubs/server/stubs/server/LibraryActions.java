package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The library part of the backend stand-in: what a device uploads when it syncs its local library
 * after a login (unnamed.PlaylistSync), kept in memory per user (the access token, or the device
 * id of a user signed in on the device only):
 * - mChangePlaylist&action=create&name: a new playlist of the user; answers {"mChangePlaylist": id};
 * - mChangePlaylist&action=batchAdd&id (form music[i][f] = YouTube id, or list[i] = YouTube id as the
 *   YouTube import sends them): appends the songs, in index
 *   order, to a playlist of the user (404 for an unknown one or another user's);
 * - mChangePlaylist&action=rename&id&name, delete&id, batchDelete&id (form list[i] = YouTube id: those
 *   songs leave it) and setPublic&id&isPub (1 public, 0 private) change a playlist of the user (404 for
 *   an unknown one or another user's); they answer {"mChangePlaylist": {"id", "status": true}}, batchDelete
 *   with the count of songs left ("itemCount");
 * - unsubscribePlaylist&id: ends the user's subscription to a playlist (404 when there is none);
 * - likeMusic (form musics[i][f]): adds the songs, in index order, to the user's liked songs;
 *   unlikeMusic (same form): takes them out of the liked songs;
 * - subscribePlaylist&id: subscribes the user to a catalog playlist, once (404 when the catalog has none);
 *   getSubsInfo&playlistId: the accounts subscribed to a playlist;
 * - follow (POST {"userId": [...]}): the user follows these users;
 * - getPlaylists&ids=a,b: those playlists, of the catalog or kept here (a user's page lists them);
 * - getPage?page=Library (through BrowseActions): the library page of the user, see libraryPage;
 *   page=subscribedArtists or subscribedPlaylists: what the user follows, see subscribedPage.
 */
final class LibraryActions {

    private final AppBackend backend;
    private final Map<String, JSONObject> libraries = new HashMap<>();   // user -> library
    private final Map<String, String> playlistOwners = new HashMap<>();  // playlist id -> user
    private int made;                                                    // playlists made so far

    private LibraryActions(AppBackend backend) {
        this.backend = backend;
    }

    static void register(AppBackend backend) {
        LibraryActions library = new LibraryActions(backend);
        backend.libraryOf = library::library;
        backend.library = library;
        backend.action("mChangePlaylist", library::changePlaylist);
        backend.action("likeMusic", library::likeMusic);
        backend.action("unlikeMusic", library::unlikeMusic);
        backend.action("subscribePlaylist", library::subscribePlaylist);
        backend.action("unsubscribePlaylist", library::unsubscribePlaylist);
        backend.action("getSubsInfo", library::getSubsInfo);
        backend.action("follow", library::follow);
        backend.action("getPlaylists", library::getPlaylists);
    }

    private static String user(Map<String, String> params) {
        String token = params.getOrDefault("accessToken", "");
        return token.isEmpty() ? params.getOrDefault("uuid", "") : token;
    }

    /** The user's library: {"playlists": {id: {"name", "songs"}}, "likes", "subscriptions", "follows"}. */
    JSONObject library(String user) {
        try {
            if (!libraries.containsKey(user)) {
                libraries.put(user, new JSONObject().put("playlists", new JSONObject()).put("likes", new JSONArray())
                        .put("subscriptions", new JSONArray()).put("follows", new JSONArray()));
            }
            return libraries.get(user);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The library the account of that id synced (under one of its access tokens); null for none. */
    JSONObject ofAccount(String id) throws JSONException {
        for (Map.Entry<String, JSONObject> library : libraries.entrySet()) {
            JSONObject user = backend.userOf(library.getKey());
            if (user != null && user.getString("id").equals(id)) return library.getValue();
        }
        return null;
    }

    /** The users (access tokens or device ids) whose library follows that id (an artist). */
    List<String> followers(String id) throws JSONException {
        List<String> users = new ArrayList<>();
        for (Map.Entry<String, JSONObject> library : libraries.entrySet()) {
            JSONArray follows = library.getValue().getJSONArray("follows");
            for (int i = 0; i < follows.length(); i++) {
                if (follows.getString(i).equals(id)) users.add(library.getKey());
            }
        }
        return users;
    }

    /** The values of the form fields name[i] followed by suffix ("[f]" for name[i][f]), in the order of i. */
    private static List<String> indexed(Map<String, String> params, String name, String suffix) {
        Pattern key = Pattern.compile(Pattern.quote(name) + "\\[(\\d+)]" + Pattern.quote(suffix));
        TreeMap<Integer, String> values = new TreeMap<>();
        for (Map.Entry<String, String> field : params.entrySet()) {
            Matcher matcher = key.matcher(field.getKey());
            if (matcher.matches()) {
                values.put(Integer.parseInt(matcher.group(1)), field.getValue());
            }
        }
        return new ArrayList<>(values.values());
    }

    private AppBackend.Reply changePlaylist(Map<String, String> params) throws JSONException {
        String user = user(params);
        if (user.isEmpty()) return AppBackend.fail("mChangePlaylist", 401, "not signed in");
        JSONObject playlists = library(user).getJSONObject("playlists");
        if ("create".equals(params.get("action"))) {
            String name = params.getOrDefault("name", "");
            if (name.isEmpty()) return AppBackend.fail("mChangePlaylist", 400, "name missing");
            String id = "up" + (++made);
            playlistOwners.put(id, user);
            playlists.put(id, new JSONObject().put("name", name).put("songs", new JSONArray()));
            return new AppBackend.Reply(200, new JSONObject().put("mChangePlaylist", id));
        }
        String id = params.getOrDefault("id", "");
        if (!user.equals(playlistOwners.get(id))) return AppBackend.fail("mChangePlaylist", 404, "no playlist " + id);
        JSONObject playlist = playlists.getJSONObject(id);
        if ("batchAdd".equals(params.get("action"))) {
            JSONArray songs = playlist.getJSONArray("songs");
            for (String ytId : indexed(params, "music", "[f]")) songs.put(ytId);
            for (String ytId : indexed(params, "list", "")) songs.put(ytId);
            return AppBackend.ok("mChangePlaylist", new JSONObject().put("id", id).put("itemCount", songs.length()));
        }
        if ("rename".equals(params.get("action"))) {
            String name = params.getOrDefault("name", "");
            if (name.isEmpty()) return AppBackend.fail("mChangePlaylist", 400, "name missing");
            playlist.put("name", name);
        } else if ("delete".equals(params.get("action"))) {
            playlists.remove(id);
            playlistOwners.remove(id);
        } else if ("batchDelete".equals(params.get("action"))) {
            List<String> removed = indexed(params, "list", "");
            JSONArray songs = playlist.getJSONArray("songs");
            for (int i = songs.length() - 1; i >= 0; i--) {
                if (removed.contains(songs.getString(i))) songs.remove(i);
            }
            return AppBackend.ok("mChangePlaylist", new JSONObject().put("id", id).put("status", true).put("itemCount", songs.length()));
        } else if ("setPublic".equals(params.get("action"))) {
            playlist.put("isPub", "1".equals(params.get("isPub")));
        } else {
            return AppBackend.fail("mChangePlaylist", 400, "unknown action " + params.get("action"));
        }
        return AppBackend.ok("mChangePlaylist", new JSONObject().put("id", id).put("status", true));
    }

    private AppBackend.Reply likeMusic(Map<String, String> params) throws JSONException {
        String user = user(params);
        if (user.isEmpty()) return AppBackend.fail("likeMusic", 401, "not signed in");
        JSONArray likes = library(user).getJSONArray("likes");
        Set<String> liked = new LinkedHashSet<>();
        for (int i = 0; i < likes.length(); i++) liked.add(likes.getString(i));
        for (String ytId : indexed(params, "musics", "[f]")) {
            if (liked.add(ytId)) likes.put(ytId);
        }
        return AppBackend.ok("likeMusic", new JSONObject().put("count", likes.length()));
    }

    private AppBackend.Reply unlikeMusic(Map<String, String> params) throws JSONException {
        String user = user(params);
        if (user.isEmpty()) return AppBackend.fail("unlikeMusic", 401, "not signed in");
        JSONArray likes = library(user).getJSONArray("likes");
        List<String> unliked = indexed(params, "musics", "[f]");
        for (int i = likes.length() - 1; i >= 0; i--) {
            if (unliked.contains(likes.getString(i))) likes.remove(i);
        }
        return AppBackend.ok("unlikeMusic", new JSONObject().put("count", likes.length()));
    }

    private AppBackend.Reply subscribePlaylist(Map<String, String> params) throws JSONException {
        String user = user(params);
        String id = params.getOrDefault("id", "");
        if (user.isEmpty()) return AppBackend.fail("subscribePlaylist", 401, "not signed in");
        for (JSONObject playlist : backend.playlists) {
            if (playlist.getString("id").equals(id)) {
                JSONArray subscriptions = library(user).getJSONArray("subscriptions");
                if (!subscriptions.toString().contains(JSONObject.quote(id))) subscriptions.put(id);
                return AppBackend.ok("subscribePlaylist", new JSONObject().put("id", id).put("subscribe", true));
            }
        }
        return AppBackend.fail("subscribePlaylist", 404, "no playlist " + id);
    }

    private AppBackend.Reply unsubscribePlaylist(Map<String, String> params) throws JSONException {
        String user = user(params);
        String id = params.getOrDefault("id", "");
        if (user.isEmpty()) return AppBackend.fail("unsubscribePlaylist", 401, "not signed in");
        JSONArray subscriptions = library(user).getJSONArray("subscriptions");
        for (int i = 0; i < subscriptions.length(); i++) {
            if (subscriptions.getString(i).equals(id)) {
                subscriptions.remove(i);
                return AppBackend.ok("unsubscribePlaylist", new JSONObject().put("id", id).put("subscribe", false));
            }
        }
        return AppBackend.fail("unsubscribePlaylist", 404, "no subscription " + id);
    }

    /** getSubsInfo&playlistId: the accounts subscribed to the playlist, as user rows ("dj"). */
    private AppBackend.Reply getSubsInfo(Map<String, String> params) throws JSONException {
        String id = params.getOrDefault("playlistId", "");
        JSONArray items = new JSONArray();
        for (Map.Entry<String, JSONObject> library : libraries.entrySet()) {
            JSONObject user = backend.userOf(library.getKey());
            JSONArray subscriptions = library.getValue().getJSONArray("subscriptions");
            for (int i = 0; user != null && i < subscriptions.length(); i++) {
                if (subscriptions.getString(i).equals(id)) {
                    items.put(user.put("type", "dj").put("isArtist", false));
                }
            }
        }
        return AppBackend.ok("getSubsInfo", new JSONObject().put("items", items));
    }

    /**
     * The "My Music" page: the profile header for a signed-in user (an access token), else the
     * email login entry; the create row; the liked songs, the history and the device's MP3 files
     * (rows the device fills); the row that continues the song played last and the recently
     * played carousels (filled by the device); the header
     * over the user's playlists and the playlists container, with the user's playlists and
     * subscriptions the server keeps (the device adds its own).
     */
    static AppBackend.Reply libraryPage(AppBackend backend, Map<String, String> params) throws JSONException {
        String user = user(params);
        boolean signedIn = !params.getOrDefault("accessToken", "").isEmpty();
        JSONObject library = user.isEmpty() ? null : backend.library(user);
        JSONArray rows = new JSONArray()
                .put(new JSONObject().put("type", signedIn ? "myProfile" : "emailLogin"))
                .put(new JSONObject().put("type", "createPlaylist"))
                .put(new JSONObject().put("type", "playlist").put("ref", "PLAYLISTLIKEDMUSICID").put("title", "Liked songs"))
                .put(new JSONObject().put("type", "playlist").put("ref", "PLAYLISTHISTORYID").put("title", "History"))
                .put(new JSONObject().put("type", "playlist").put("ref", "PLAYLISTMP3ID").put("title", "MP3 on this device"))
                .put(new JSONObject().put("type", "continuePlaying"))
                .put(new JSONObject().put("type", "carousel").put("title", "Recently played").put("continuePlay", true)
                        .put("items", new JSONArray()))
                .put(new JSONObject().put("type", "carousel").put("title", "Recently played episodes")
                        .put("continuePlayEpisodes", true).put("items", new JSONArray()))
                .put(new JSONObject().put("type", "myPlaylistHeader"));
        JSONArray own = new JSONArray();
        JSONArray subscriptions = new JSONArray();
        if (library != null) {
            JSONObject playlists = library.getJSONObject("playlists");
            for (java.util.Iterator<String> ids = playlists.keys(); ids.hasNext(); ) {
                String id = ids.next();
                JSONObject playlist = playlists.getJSONObject(id);
                own.put(new JSONObject().put("type", "playlist").put("ref", id).put("title", playlist.getString("name"))
                        .put("ownerId", user).put("size", String.valueOf(playlist.getJSONArray("songs").length()))
                        .put("isPub", playlist.optBoolean("isPub", true)));
            }
            JSONArray subscribed = library.getJSONArray("subscriptions");
            for (int i = 0; i < subscribed.length(); i++) {
                for (JSONObject playlist : backend.playlists) {
                    if (playlist.getString("id").equals(subscribed.getString(i))) {
                        subscriptions.put(backend.playlistJson(playlist).put("type", "playlist"));
                    }
                }
            }
        }
        rows.put(new JSONObject().put("type", "myPlaylists").put("items", own).put("subscriptions", subscriptions))
                .put(new JSONObject().put("type", "favoriteHint"));
        return AppBackend.ok("getPage", new JSONObject().put("page", "Library")
                .put("pageInfo", new JSONObject().put("id", "library")).put("items", rows));
    }

    /**
     * The page of the artists the user follows ("subscribedArtists"), as artist rows ("dj"), or of
     * the catalog playlists it subscribed to ("subscribedPlaylists"), as "playlist" rows, in the
     * order followed; no rows for none (the app then shows its hint).
     */
    static AppBackend.Reply subscribedPage(AppBackend backend, String page, Map<String, String> params) throws JSONException {
        String user = user(params);
        boolean artists = page.equals("subscribedArtists");
        JSONArray ids = user.isEmpty() ? new JSONArray() : backend.library(user).getJSONArray(artists ? "follows" : "subscriptions");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject artist = ArtistActions.ARTISTS.get(ids.getString(i));
            if (artists && artist != null) {
                rows.put(new JSONObject().put("type", "dj").put("id", artist.getString("id")).put("ref", artist.getString("id"))
                        .put("name", artist.getString("name")).put("title", artist.getString("name")));
            }
            for (JSONObject playlist : backend.playlists) {
                if (!artists && playlist.getString("id").equals(ids.getString(i))) rows.put(BrowseActions.playlistCard(backend, playlist));
            }
        }
        return AppBackend.ok("getPage", new JSONObject().put("page", page)
                .put("pageInfo", new JSONObject().put("id", page)).put("items", rows));
    }

    /** The id of an account's liked songs as a playlist, before the account's id (its page's "likedMusicListId"). */
    static final String LIKED_MUSIC = "likedMusic-";

    /**
     * A playlist a user keeps here, or an account's liked songs, as getVector of type playlist answers it (PlayerActions): its
     * catalog songs (by YouTube id) as "music" rows; null for none.
     */
    JSONObject playlistPage(String id) throws JSONException {
        String user = playlistOwners.get(id);
        JSONObject account = id.startsWith(LIKED_MUSIC) ? ofAccount(id.substring(LIKED_MUSIC.length())) : null;
        if (user == null && account == null) return null;
        JSONObject playlist = account != null ? new JSONObject().put("name", "Liked songs").put("songs", account.getJSONArray("likes"))
                : library(user).getJSONObject("playlists").getJSONObject(id);
        JSONArray songs = playlist.getJSONArray("songs");
        JSONArray items = new JSONArray();
        for (int i = 0; i < songs.length(); i++) {
            JSONObject song = backend.songsByYtId.get(songs.getString(i));
            if (song != null) {
                // counted from the end, as a catalog playlist's
                items.put(BrowseActions.musicJson(song).put("musicIndex", songs.length() - 1 - i));
            }
        }
        return new JSONObject().put("id", id).put("name", playlist.getString("name")).put("title", playlist.getString("name"))
                .put("ownerId", user).put("itemCount", String.valueOf(songs.length())).put("isPub", playlist.optBoolean("isPub", true))
                .put("items", items);
    }

    /** getPlaylists&ids=a,b: the catalog's or users' playlists of those ids, in that order; unknown ids left out. */
    private AppBackend.Reply getPlaylists(Map<String, String> params) throws JSONException {
        JSONArray items = new JSONArray();
        for (String id : params.getOrDefault("ids", "").split(",")) {
            for (JSONObject playlist : backend.playlists) {
                if (playlist.getString("id").equals(id)) items.put(backend.playlistJson(playlist));
            }
            JSONObject own = playlistPage(id);
            if (own != null) items.put(own.put("items", new JSONArray()));
        }
        return AppBackend.ok("getPlaylists", new JSONObject().put("items", items));
    }

    private AppBackend.Reply follow(Map<String, String> params) throws JSONException {
        String user = user(params);
        if (user.isEmpty()) return AppBackend.fail("follow", 401, "not signed in");
        JSONArray ids = new JSONArray(params.getOrDefault("userId", "[]"));
        JSONArray follows = library(user).getJSONArray("follows");
        for (int i = 0; i < ids.length(); i++) follows.put(ids.getString(i));
        return AppBackend.ok("follow", new JSONObject().put("count", follows.length()));
    }
}
