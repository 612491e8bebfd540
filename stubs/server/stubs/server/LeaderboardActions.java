package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The playlist leaderboard of the app backend stand-in, ranked over the catalog and the users' own
 * playlists entered in it (submitLeaderboard); votes (votePlaylist, one an account) rank the Popular page.
 */
final class LeaderboardActions {

    private final AppBackend backend;
    /** Entered own playlists, oldest first: playlist id -> the owner's access token. */
    private final Map<String, String> submitted = new java.util.LinkedHashMap<>();
    /** playlist id -> the accounts that voted for it. */
    private final Map<String, java.util.Set<String>> votes = new java.util.HashMap<>();

    private LeaderboardActions(AppBackend backend) {
        this.backend = backend;
    }

    static void register(AppBackend backend) {
        LeaderboardActions leaderboard = new LeaderboardActions(backend);
        backend.action("getLeaderboard", leaderboard::getLeaderboard);
        backend.action("submitLeaderboard", leaderboard::submit);
        backend.action("votePlaylist", leaderboard::vote);
    }

    /**
     * submitLeaderboard?playlistId: enters one of the caller's own (synced) playlists. Not signed
     * in: 401; not its own playlist: 404; entered before: 409.
     */
    private AppBackend.Reply submit(Map<String, String> params) throws JSONException {
        String token = params.getOrDefault("accessToken", "");
        String id = params.getOrDefault("playlistId", "");
        if (backend.userOf(token) == null) {
            return AppBackend.fail("submitLeaderboard", 401, "login required");
        }
        if (!backend.library(token).getJSONObject("playlists").has(id)) {
            return AppBackend.fail("submitLeaderboard", 404, "not an own playlist: " + id);
        }
        if (submitted.putIfAbsent(id, token) != null) {
            return AppBackend.fail("submitLeaderboard", 409, "already entered: " + id);
        }
        return AppBackend.ok("submitLeaderboard", new JSONObject().put("playlistId", id).put("isSubmitted", true));
    }

    /**
     * votePlaylist?playlistId: the caller's vote for a leaderboard playlist (a catalog or an entered
     * one). Not signed in: 401; not on the leaderboard: 404; voted before: 409.
     */
    private AppBackend.Reply vote(Map<String, String> params) throws JSONException {
        JSONObject me = backend.userOf(params.getOrDefault("accessToken", ""));
        String id = params.getOrDefault("playlistId", "");
        if (me == null) {
            return AppBackend.fail("votePlaylist", 401, "login required");
        }
        boolean listed = submitted.containsKey(id);
        for (JSONObject playlist : backend.playlists) {
            listed |= playlist.getString("id").equals(id);
        }
        if (!listed) {
            return AppBackend.fail("votePlaylist", 404, "not on the leaderboard: " + id);
        }
        java.util.Set<String> voters = votes.computeIfAbsent(id, k -> new java.util.HashSet<>());
        if (!voters.add(me.getString("id"))) {
            return AppBackend.fail("votePlaylist", 409, "already voted for " + id);
        }
        return AppBackend.ok("votePlaylist", new JSONObject().put("playlistId", id).put("votes", voters.size()));
    }

    private static long plays(AppBackend backend, JSONObject playlist) throws JSONException {
        long plays = 0;
        JSONArray songIds = playlist.getJSONArray("songs");
        for (int i = 0; i < songIds.length(); i++) {
            JSONObject song = backend.songsById.get(songIds.getString(i));
            plays += song == null ? 0 : song.optLong("plays");
        }
        return plays;
    }

    /**
     * getLeaderboard?type&skip&limit: the playlists ranked, answered as an array (leaderboard rows
     * ranked from 1, the top carousel's cards for "highest"): "highest" by subscribers, "new" newest (last in the catalog) first, "hot" by
     * the plays of their songs; "personal": the caller's own. Another type: 400.
     */
    private AppBackend.Reply getLeaderboard(Map<String, String> params) throws JSONException {
        String type = params.getOrDefault("type", "");
        List<JSONObject> ranked = new ArrayList<>(backend.playlists);
        // The entered own playlists stand beside the catalog's, as catalog playlists do.
        for (Map.Entry<String, String> entry : submitted.entrySet()) {
            ranked.add(ownPlaylist(entry.getValue(), entry.getKey()));
        }
        switch (type) {
            case "highest":
                ranked.sort(Comparator.comparingLong((JSONObject p) -> p.optLong("subsCount")).reversed());
                break;
            case "new":
                java.util.Collections.reverse(ranked);
                break;
            case "hot": {
                Map<JSONObject, Long> plays = new java.util.IdentityHashMap<>();
                for (JSONObject playlist : ranked) {
                    plays.put(playlist, plays(backend, playlist));
                }
                // by votes, then by the plays of their songs
                ranked.sort(Comparator.comparingLong((JSONObject p) -> (long) votes.getOrDefault(p.optString("id"), java.util.Set.of()).size())
                        .thenComparingLong(p -> plays.get(p)).reversed());
                break;
            }
            case "personal":
                return personal(params);
            default:
                return AppBackend.fail("getLeaderboard", 400, "unknown leaderboard: " + type);
        }
        int skip = Math.max(0, SearchActions.parseInt(params.get("skip"), 0));
        int limit = Math.max(1, SearchActions.parseInt(params.get("limit"), 100));
        JSONArray items = new JSONArray();
        int rank = skip;
        for (JSONObject playlist : ranked.subList(Math.min(skip, ranked.size()), Math.min(skip + limit, ranked.size()))) {
            JSONObject card = playlist.has("card") ? playlist.getJSONObject("card") : BrowseActions.playlistCard(backend, playlist);
            rank++;
            // The top carousel ("highest") takes cards; the pages' lists take leaderboard rows.
            items.put(type.equals("highest") ? card : championRow(card, String.valueOf(rank))
                    .put(type.equals("hot") ? "onPopularRanking" : "isOnNewestRanking", true));
        }
        return new AppBackend.Reply(200, new JSONObject().put("getLeaderboard", items));
    }

    /** A playlist card as a leaderboard row: its rank, cover, and its owner's id under "owner". */
    private static JSONObject championRow(JSONObject card, String ranking) throws JSONException {
        return card.put("type", "mixerbox_champion_playlist").put("ranking", ranking)
                .put("cover", card.getString("thumbnail")).put("owner", card.getString("ownerId"));
    }

    /**
     * An own playlist as the rankings take it: its songs (catalog ids, for the plays) and, under
     * "card", its card.
     */
    private JSONObject ownPlaylist(String token, String id) throws JSONException {
        JSONObject user = backend.userOf(token);
        JSONObject playlist = backend.library(token).getJSONObject("playlists").getJSONObject(id);
        JSONArray songIds = new JSONArray();
        JSONArray songs = playlist.getJSONArray("songs");
        for (int i = 0; i < songs.length(); i++) {
            JSONObject song = backend.songsByYtId.get(songs.optString(i));
            if (song != null) songIds.put(song.getString("id"));
        }
        return new JSONObject().put("id", id).put("songs", songIds).put("card", new JSONObject().put("type", "playlist").put("id", id)
                .put("ref", id).put("name", playlist.getString("name")).put("title", playlist.getString("name")).put("ownerId", user.getString("id")).put("ownerName", user.getString("name"))
                .put("thumbnail", "").put("itemCount", songs.length()));
    }

    /** getLeaderboard?type=personal: the caller's own playlists (as synced), to submit, those entered marked; unranked. */
    private AppBackend.Reply personal(Map<String, String> params) throws JSONException {
        String token = params.getOrDefault("accessToken", "");
        JSONArray items = new JSONArray();
        if (backend.userOf(token) != null) {
            JSONObject playlists = backend.library(token).getJSONObject("playlists");
            for (java.util.Iterator<String> ids = playlists.keys(); ids.hasNext(); ) {
                String id = ids.next();
                items.put(championRow(ownPlaylist(token, id).getJSONObject("card"), "-1").put("isOnMyBeat", true)
                        .put("isSubmitted", submitted.containsKey(id)));
            }
        }
        return new AppBackend.Reply(200, new JSONObject().put("getLeaderboard", items));
    }
}
