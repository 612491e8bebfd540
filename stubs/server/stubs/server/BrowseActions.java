package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The browsing actions of the app backend stand-in: the rows of the music tab's pages and the
 * songs recommended for adding to a playlist, made from the catalog.
 */
final class BrowseActions {

    private BrowseActions() {
    }

    static void register(AppBackend backend) {
        backend.action("getDiscover", params -> getDiscover(backend, params));
        List<JSONObject> genres;
        try {
            genres = AppBackend.readList("genres.json");
        } catch (java.io.IOException | JSONException e) {
            throw new IllegalStateException("genres.json not readable", e);
        }
        backend.action("getPage", params -> getPage(backend, genres, params));
        backend.action("getRecommendItems", params -> getRecommendItems(backend, genres, params));
        backend.action("getRecommendPlaylists", params -> getRecommendPlaylists(backend, params));
        backend.action("getPersonalizedPush", params -> getPersonalizedPush(backend, params));
        AppBackend.Action vector = backend.actionOf("getVector");
        backend.action("getVector", params -> "genre".equals(params.get("type"))
                ? genreVector(backend, genres, params.getOrDefault("vectorId", "")) : vector.handle(params));
    }

    /**
     * getRecommendPlaylists?limit (POST form artists[i]=name): the playlists that hold a song of
     * one of the artists (any playlist without artists), most subscribed first, limit at most.
     */
    static AppBackend.Reply getRecommendPlaylists(AppBackend backend, Map<String, String> params) throws JSONException {
        java.util.Set<String> artists = new java.util.HashSet<>();
        for (int i = 0; params.containsKey("artists[" + i + "]"); i++) {
            artists.add(params.get("artists[" + i + "]"));
        }
        List<JSONObject> playlists = new ArrayList<>();
        for (JSONObject playlist : backend.playlists) {
            JSONArray songIds = playlist.getJSONArray("songs");
            boolean chosen = artists.isEmpty();
            for (int i = 0; i < songIds.length() && !chosen; i++) {
                JSONObject song = backend.songsById.get(songIds.getString(i));
                chosen = song != null && artists.contains(song.getString("artist"));
            }
            if (chosen) {
                playlists.add(playlist);
            }
        }
        playlists.sort(Comparator.comparingLong((JSONObject p) -> p.optLong("subsCount")).reversed());
        JSONArray items = new JSONArray();
        for (JSONObject playlist : playlists.subList(0, Math.min(Integer.parseInt(params.getOrDefault("limit", "25")), playlists.size()))) {
            items.put(playlistCard(backend, playlist).put("size", String.valueOf(playlist.getJSONArray("songs").length())).put("isAlbum", false));
        }
        return AppBackend.ok("getRecommendPlaylists", new JSONObject().put("items", items));
    }

    /**
     * getPersonalizedPush?videoId&playlistId: a local push back to the catalog playlist the song
     * (catalog id or YouTube id) was played from, naming both, with the song's cover; an empty
     * answer when either is not in the catalog or the playlist does not hold the song.
     */
    static AppBackend.Reply getPersonalizedPush(AppBackend backend, Map<String, String> params) throws JSONException {
        String videoId = params.getOrDefault("videoId", "");
        JSONObject song = backend.songsById.getOrDefault(videoId, backend.songsByYtId.get(videoId));
        for (JSONObject playlist : backend.playlists) {
            JSONArray songIds = playlist.getJSONArray("songs");
            if (song != null && playlist.getString("id").equals(params.get("playlistId")) && songIds.toString().contains(JSONObject.quote(song.getString("id")))) {
                return AppBackend.ok("getPersonalizedPush", new JSONObject()
                        .put("message", "\"" + song.getString("title") + "\" and " + (songIds.length() - 1) + " more songs in \"" + playlist.getString("name") + "\"")
                        .put("playlist", playlist.getString("id"))
                        .put("playlistName", playlist.getString("name"))
                        .put("thumbnail", AppBackend.thumbnail(song))
                        .put("setLocalNotification", "true"));
            }
        }
        return AppBackend.ok("getPersonalizedPush", new JSONObject());
    }

    /** getVector?type=genre&vectorId=<genre id>: the genre's playlists, as "playlist" rows. */
    static AppBackend.Reply genreVector(AppBackend backend, List<JSONObject> genres, String id) throws JSONException {
        for (JSONObject genre : genres) {
            if (genre.getString("id").equals(id)) {
                JSONArray ids = genre.getJSONArray("playlists");
                JSONArray items = new JSONArray();
                for (JSONObject playlist : backend.playlists) {
                    for (int i = 0; i < ids.length(); i++) {
                        if (playlist.getString("id").equals(ids.getString(i))) {
                            items.put(playlistCard(backend, playlist));
                        }
                    }
                }
                return AppBackend.ok("getVector", new JSONObject().put("id", id).put("title", genre.getString("title")).put("items", items));
            }
        }
        return AppBackend.fail("getVector", 404, "no genre " + id);
    }

    /**
     * getRecommendItems?type=music[&musicId=ids][&artistId=ids][&genre=id]: songs to add, as
     * "music" rows, most played first, ten at most: with a genre, the songs of its playlists;
     * with seed songs (catalog or YouTube ids) or artists (ids or names), the other songs of those
     * artists; else the most played songs.
     */
    static AppBackend.Reply getRecommendItems(AppBackend backend, List<JSONObject> genres, Map<String, String> params) throws JSONException {
        List<String> seedSongs = List.of(params.getOrDefault("musicId", "").split(","));
        java.util.Set<String> artists = new java.util.HashSet<>();
        for (String id : params.getOrDefault("artistId", "").split(",")) {
            artists.add(ArtistActions.ARTISTS.containsKey(id) ? ArtistActions.ARTISTS.get(id).getString("name") : id);
        }
        for (String id : seedSongs) {
            JSONObject seed = backend.songsById.getOrDefault(id, backend.songsByYtId.get(id));
            if (seed != null) {
                artists.add(seed.getString("artist"));
            }
        }
        artists.remove("");
        java.util.Set<String> genreSongs = new java.util.HashSet<>();
        for (JSONObject genre : genres) {
            if (genre.getString("id").equals(params.getOrDefault("genre", ""))) {
                JSONArray ids = genre.getJSONArray("playlists");
                for (JSONObject playlist : backend.playlists) {
                    for (int i = 0; i < ids.length(); i++) {
                        if (playlist.getString("id").equals(ids.getString(i))) {
                            JSONArray songIds = playlist.getJSONArray("songs");
                            for (int j = 0; j < songIds.length(); j++) {
                                genreSongs.add(songIds.getString(j));
                            }
                        }
                    }
                }
            }
        }
        List<JSONObject> songs = new ArrayList<>();
        for (JSONObject song : backend.songs) {
            boolean chosen = params.containsKey("genre") ? genreSongs.contains(song.getString("id"))
                    : artists.isEmpty() || artists.contains(song.getString("artist"));
            if (chosen && !seedSongs.contains(song.getString("id")) && !seedSongs.contains(song.getString("ytId"))) {
                songs.add(song);
            }
        }
        songs.sort(Comparator.comparingLong((JSONObject s) -> s.optLong("plays")).reversed());
        JSONArray items = new JSONArray();
        for (JSONObject song : songs.subList(0, Math.min(10, songs.size()))) {
            items.put(musicJson(song));
        }
        return AppBackend.ok("getRecommendItems", new JSONObject().put("items", items));
    }

    /**
     * getDiscover (POST, the home page parameters): the Discover page's rows, answered under
     * "getPage" as the app reads it: a carousel of the playlists with the most subscribers and a
     * carousel of the most played songs, ten each.
     */
    static AppBackend.Reply getDiscover(AppBackend backend, Map<String, String> params) throws JSONException {
        List<JSONObject> playlists = new ArrayList<>(backend.playlists);
        playlists.sort(Comparator.comparingLong((JSONObject p) -> p.optLong("subsCount")).reversed());
        JSONArray playlistCards = new JSONArray();
        for (JSONObject playlist : playlists.subList(0, Math.min(10, playlists.size()))) {
            playlistCards.put(playlistCard(backend, playlist));
        }
        List<JSONObject> songs = new ArrayList<>(backend.songs);
        songs.sort(Comparator.comparingLong((JSONObject s) -> s.optLong("plays")).reversed());
        JSONArray songCards = new JSONArray();
        for (JSONObject song : songs.subList(0, Math.min(10, songs.size()))) {
            songCards.put(musicJson(song));
        }
        JSONArray rows = new JSONArray()
                .put(new JSONObject().put("type", "carousel").put("id", "trendingPlaylists")
                        .put("title", "Trending playlists").put("items", playlistCards))
                .put(new JSONObject().put("type", "carousel").put("id", "topSongs")
                        .put("title", "Top songs").put("items", songCards));
        return AppBackend.ok("getPage", new JSONObject().put("page", "Discover").put("items", rows));
    }

    /** A song as a "music" card or row: the long keys of SongItem and the short ones of the rows. */
    static JSONObject musicJson(JSONObject song) throws JSONException {
        return new JSONObject()
                .put("type", "music")
                .put("id", song.getString("id"))
                .put("title", song.getString("title"))
                .put("tt", song.getString("title"))
                .put("subText", song.getString("artist"))
                .put("artist", song.getString("artist"))
                .put("ytId", song.getString("ytId"))
                .put("f", song.getString("ytId"))
                .put("duration", String.valueOf(song.optInt("duration")))
                .put("tm", String.valueOf(song.optInt("duration")))
                .put("thumbnail", AppBackend.thumbnail(song));
    }

    /** A playlist as a "playlist" card of a carousel. */
    static JSONObject playlistCard(AppBackend backend, JSONObject playlist) throws JSONException {
        JSONObject item = backend.playlistJson(playlist);
        return new JSONObject()
                .put("type", "playlist")
                .put("ref", item.getString("id"))
                .put("id", item.getString("id"))
                .put("title", item.getString("name"))
                .put("name", item.getString("name"))
                .put("owner", item.getString("ownerName"))
                .put("ownerId", item.getString("ownerId"))
                .put("ownerName", item.getString("ownerName"))
                .put("itemCount", item.getString("itemCount"))
                .put("subsCount", item.getString("subsCount"))
                .put("thumbnail", item.getString("thumbnail"))
                .put("thumbnailHQ", item.getString("thumbnail"));
    }

    /**
     * getPage?page=Genres: the genre page, one "genre" row per genre of stubs/data/genres.json
     * (its "ref" opens the genre's playlists) with its playlist count and the cover of its first playlist. No page (POST, the home page
     * parameters): the "For you" feed. Library: the user's library page (LibraryActions.libraryPage);
     * subscribedArtists, subscribedPlaylists: what the user follows (LibraryActions.subscribedPage).
     * Another page: 404.
     */
    static AppBackend.Reply getPage(AppBackend backend, List<JSONObject> genres, Map<String, String> params) throws JSONException {
        String page = params.getOrDefault("page", "");
        if (page.isEmpty()) {
            return forYou(backend, params.getOrDefault("country", ""));
        }
        if (page.equals("Library")) {
            return LibraryActions.libraryPage(backend, params);
        }
        if (page.equals("subscribedArtists") || page.equals("subscribedPlaylists")) {
            return LibraryActions.subscribedPage(backend, page, params);
        }
        if (!page.equals("Genres")) {
            return AppBackend.fail("getPage", 404, "no page " + page);
        }
        JSONArray rows = new JSONArray();
        for (JSONObject genre : genres) {
            JSONArray ids = genre.getJSONArray("playlists");
            String cover = "";
            for (JSONObject playlist : backend.playlists) {
                if (playlist.getString("id").equals(ids.getString(0))) {
                    cover = backend.playlistJson(playlist).getString("thumbnail");
                }
            }
            rows.put(new JSONObject()
                    .put("type", "genre")
                    .put("id", genre.getString("id"))
                    .put("ref", genre.getString("id"))
                    .put("title", genre.getString("title"))
                    .put("subText", ids.length() + " playlists")
                    .put("img", cover));
        }
        return AppBackend.ok("getPage", new JSONObject().put("page", page).put("items", rows));
    }

    /**
     * The "For you" feed: the playlists of the caller's country, most subscribers first, each as a
     * "playlist" row followed by its most played song as a "music" row.
     */
    static AppBackend.Reply forYou(AppBackend backend, String country) throws JSONException {
        List<JSONObject> playlists = new ArrayList<>();
        for (JSONObject playlist : backend.playlists) {
            if (playlist.optString("region").equals(country)) {
                playlists.add(playlist);
            }
        }
        playlists.sort(Comparator.comparingLong((JSONObject p) -> p.optLong("subsCount")).reversed());
        JSONArray rows = new JSONArray();
        for (JSONObject playlist : playlists) {
            rows.put(playlistCard(backend, playlist));
            JSONObject top = null;
            JSONArray songIds = playlist.getJSONArray("songs");
            for (int i = 0; i < songIds.length(); i++) {
                JSONObject song = backend.songsById.get(songIds.getString(i));
                if (song != null && (top == null || song.optLong("plays") > top.optLong("plays"))) {
                    top = song;
                }
            }
            if (top != null) {
                rows.put(musicJson(top));
            }
        }
        return AppBackend.ok("getPage", new JSONObject().put("items", rows));
    }
}
