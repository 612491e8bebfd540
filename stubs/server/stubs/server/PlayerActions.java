package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the player asks of the app backend stand-in.
 * - A catalog playlist's songs: "getVector?type=playlist&vectorId=" answers the playlist with its
 *   songs as "music" rows, in the playlist's order (a user's playlist as LibraryActions keeps it);
 *   an unknown playlist: 404.
 * - The window player's lyrics lookup: "searchLyrics?q=" answers {"response": {"hits": [{"type":
 *   "song", "result": {"url", "full_title"}}]}} with the catalog songs that have "lyrics" and whose
 *   title holds the query; each url is the song's lyrics page here ("lyricsPage?id="), an HTML page
 *   with the lyrics in its div of class "lyrics".
 * - The window player's explore page: "getExplore?ytId=" answers {"items": [...]} with a carousel
 *   ({"items": [...]}) of the catalog playlists that hold the song ("playlist" cards) and its
 *   artist ("dj" card), then the artist's other songs ("music" rows, with their length as "tmStr").
 */
public final class PlayerActions {

    private PlayerActions() {
    }

    static void register(AppBackend backend) {
        backend.action("searchLyrics", params -> searchLyrics(backend, params));
        backend.action("lyricsPage", params -> lyricsPage(backend, params));
        backend.action("getExplore", params -> explore(backend, params.getOrDefault("ytId", "")));
        AppBackend.Action vectors = backend.actionOf("getVector");
        backend.action("getVector", params -> "playlist".equals(params.get("type"))
                ? playlistSongs(backend, params.getOrDefault("vectorId", "")) : vectors.handle(params));
    }

    static AppBackend.Reply playlistSongs(AppBackend backend, String playlistId) throws JSONException {
        for (JSONObject playlist : backend.playlists) {
            if (playlist.getString("id").equals(playlistId)) {
                JSONArray items = new JSONArray();
                JSONArray songIds = playlist.getJSONArray("songs");
                for (int i = 0; i < songIds.length(); i++) {
                    // a playlist's songs are counted from its end (SongFragment.playSong)
                    items.put(BrowseActions.musicJson(backend.songsById.get(songIds.getString(i))).put("musicIndex", songIds.length() - 1 - i));
                }
                return AppBackend.ok("getVector", backend.playlistJson(playlist).put("title", playlist.getString("name")).put("items", items));
            }
        }
        JSONObject own = backend.library.playlistPage(playlistId);
        if (own != null) return AppBackend.ok("getVector", own);
        return AppBackend.fail("getVector", 404, "no playlist " + playlistId);
    }

    static AppBackend.Reply searchLyrics(AppBackend backend, Map<String, String> params) throws JSONException {
        String query = params.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        JSONArray hits = new JSONArray();
        for (JSONObject song : backend.songs) {
            if (!query.isEmpty() && song.has("lyrics") && song.optString("title").toLowerCase(Locale.ROOT).contains(query)) {
                hits.put(new JSONObject().put("type", "song").put("result", new JSONObject()
                        .put("url", backend.url() + "lyricsPage?id=" + song.getString("id"))
                        .put("full_title", song.optString("title") + " by " + song.optString("artist"))));
            }
        }
        return new AppBackend.Reply(200, new JSONObject().put("response", new JSONObject().put("hits", hits)));
    }

    /** lyricsPage?id=: the song's lyrics page; a song without lyrics: 404. */
    static AppBackend.Reply lyricsPage(AppBackend backend, Map<String, String> params) throws JSONException {
        JSONObject song = backend.songsById.get(params.getOrDefault("id", ""));
        if (song == null || !song.has("lyrics")) {
            return AppBackend.fail("lyricsPage", 404, "no lyrics");
        }
        String page = "<html><body><h1>" + song.optString("title") + "</h1><div class=\"lyrics\">"
                + song.getString("lyrics").replace("\n", "<br>") + "</div></body></html>";
        return new AppBackend.Reply(200, null, page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    static AppBackend.Reply explore(AppBackend backend, String ytId) throws JSONException {
        for (JSONObject song : backend.songs) {
            if (song.getString("ytId").equals(ytId)) {
                JSONArray items = new JSONArray();
                JSONArray playlists = new JSONArray();
                for (JSONObject playlist : backend.playlists) {
                    if (playlist.getJSONArray("songs").toString().contains("\"" + song.getString("id") + "\"")) {
                        playlists.put(BrowseActions.playlistCard(backend, playlist));
                    }
                }
                for (JSONObject artist : ArtistActions.ARTISTS.values()) {
                    if (artist.getString("name").equals(song.getString("artist"))) {
                        playlists.put(new JSONObject().put("type", "dj").put("ref", artist.getString("id")).put("title", artist.getString("name")));
                    }
                }
                if (playlists.length() > 0) items.put(new JSONObject().put("type", "carousel").put("items", playlists));
                for (JSONObject other : backend.songs) {
                    if (other != song && other.getString("artist").equals(song.getString("artist"))) {
                        int seconds = other.optInt("duration");
                        items.put(BrowseActions.musicJson(other).put("tmStr", seconds / 60 + ":" + String.format(Locale.ROOT, "%02d", seconds % 60)));
                    }
                }
                return AppBackend.ok("getExplore", new JSONObject().put("items", items));
            }
        }
        return AppBackend.fail("getExplore", 404, "no song " + ytId);
    }
}
