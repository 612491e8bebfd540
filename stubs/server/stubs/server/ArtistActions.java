package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The artist pages of the app backend stand-in: the artists of stubs/data/artists.json, each
 * with the catalog's songs by that name.
 */
final class ArtistActions {

    private ArtistActions() {
    }

    static final Map<String, JSONObject> ARTISTS = new HashMap<>();

    static {
        try {
            for (JSONObject artist : AppBackend.readList("artists.json")) {
                ARTISTS.put(artist.getString("id"), artist);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("artists.json not readable", e);
        }
    }

    /**
     * getVector?type=dj&vectorId=<artist id>: the artist page, the artist's header ("djInfo": name,
     * song count, follower count, the follow link), a header divider with the artist's
     * name and the artist's songs as "music" rows, most played first. An unknown artist: 404.
     */
    static AppBackend.Reply artistPage(AppBackend backend, String artistId) throws JSONException {
        JSONObject artist = ARTISTS.get(artistId);
        if (artist == null) {
            return userPage(backend, artistId);
        }
        List<JSONObject> songs = new ArrayList<>();
        for (JSONObject song : backend.songs) {
            if (song.getString("artist").equals(artist.getString("name"))) {
                songs.add(song);
            }
        }
        songs.sort(Comparator.comparingLong((JSONObject s) -> s.optLong("plays")).reversed());
        JSONObject main = new JSONObject().put("mainText", artist.getString("name")).put("subText", songs.size() + " songs")
                .put("thumbnail", new JSONObject().put("url", "").put("playlists", new JSONArray()))
                .put("subLinks", new JSONArray().put(new JSONObject().put("action", "follow").put("ref", artistId)));
        JSONArray items = new JSONArray()
                .put(new JSONObject().put("type", "djInfo").put("isArtist", true)
                        .put("followerCount", backend.library.followers(artistId).size()).put("views", new JSONObject().put("main", main)))
                .put(new JSONObject().put("type", "headerDivider").put("title", artist.getString("name")));
        for (JSONObject song : songs) {
            items.put(BrowseActions.musicJson(song).put("_id", song.getString("id")));
        }
        return AppBackend.ok("getVector", new JSONObject()
                .put("id", artistId)
                .put("isArtist", true)
                .put("title", artist.getString("name"))
                .put("items", items));
    }

    /**
     * getVector?type=dj&vectorId=<user id>: a user's page (isArtist false), a carousel of the
     * playlists the user owns. Neither an artist nor a user: 404.
     */
    static AppBackend.Reply userPage(AppBackend backend, String userId) throws JSONException {
        JSONArray cards = new JSONArray();
        String name = null;
        for (JSONObject playlist : backend.playlists) {
            if (playlist.getString("ownerId").equals(userId)) {
                name = playlist.getString("ownerName");
                cards.put(BrowseActions.playlistCard(backend, playlist));
            }
        }
        if (name == null) {
            return AppBackend.fail("getVector", 404, "no artist or user " + userId);
        }
        return AppBackend.ok("getVector", new JSONObject()
                .put("id", userId)
                .put("isArtist", false)
                .put("title", name)
                .put("items", new JSONArray().put(new JSONObject().put("type", "carousel")
                        .put("title", name).put("items", cards))));
    }
}
