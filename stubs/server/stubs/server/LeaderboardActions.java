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
     * getLeaderboard?type&skip&limit: the playlists ranked, answered as an array: "highest" by
     * subscribers, "new" newest (last in the catalog) first, "hot" by the plays of their songs.
     * Another type: 400.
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
            default:
                return AppBackend.fail("getLeaderboard", 400, "unknown leaderboard: " + type);
        }
        int skip = Math.max(0, SearchActions.parseInt(params.get("skip"), 0));
        int limit = Math.max(1, SearchActions.parseInt(params.get("limit"), 100));
        JSONArray items = new JSONArray();
        for (JSONObject playlist : ranked.subList(Math.min(skip, ranked.size()), Math.min(skip + limit, ranked.size()))) {
            items.put(BrowseActions.playlistCard(backend, playlist));
        }
        return new AppBackend.Reply(200, new JSONObject().put("getLeaderboard", items));
    }
}
