package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The playlist leaderboard of the app backend stand-in, ranked over the catalog.
 */
final class LeaderboardActions {

    private LeaderboardActions() {
    }

    static void register(AppBackend backend) {
        backend.action("getLeaderboard", params -> getLeaderboard(backend, params));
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
    static AppBackend.Reply getLeaderboard(AppBackend backend, Map<String, String> params) throws JSONException {
        String type = params.getOrDefault("type", "");
        List<JSONObject> ranked = new ArrayList<>(backend.playlists);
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
                ranked.sort(Comparator.comparingLong((JSONObject p) -> plays.get(p)).reversed());
                break;
            }
            case "personal":
                return personal(backend, params);
            default:
                return AppBackend.fail("getLeaderboard", 400, "unknown leaderboard: " + type);
        }
        int skip = Math.max(0, SearchActions.parseInt(params.get("skip"), 0));
        int limit = Math.max(1, SearchActions.parseInt(params.get("limit"), 100));
        JSONArray items = new JSONArray();
        int rank = skip;
        for (JSONObject playlist : ranked.subList(Math.min(skip, ranked.size()), Math.min(skip + limit, ranked.size()))) {
            JSONObject card = BrowseActions.playlistCard(backend, playlist);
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

    /** getLeaderboard?type=personal: the caller's own playlists (as synced), to submit; unranked. */
    private static AppBackend.Reply personal(AppBackend backend, Map<String, String> params) throws JSONException {
        String token = params.getOrDefault("accessToken", "");
        JSONObject user = backend.userOf(token);
        JSONArray items = new JSONArray();
        if (user != null) {
            JSONObject playlists = backend.library(token).getJSONObject("playlists");
            for (java.util.Iterator<String> ids = playlists.keys(); ids.hasNext(); ) {
                String id = ids.next();
                JSONObject playlist = playlists.getJSONObject(id);
                items.put(championRow(new JSONObject().put("id", id).put("name", playlist.getString("name"))
                        .put("ownerId", user.getString("id")).put("ownerName", user.getString("name")).put("thumbnail", "")
                        .put("itemCount", playlist.getJSONArray("songs").length()), "-1").put("isOnMyBeat", true));
            }
        }
        return new AppBackend.Reply(200, new JSONObject().put("getLeaderboard", items));
    }
}
