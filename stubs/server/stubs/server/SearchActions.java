package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The search actions of the app backend stand-in, over the catalog's songs.
 */
final class SearchActions {

    private SearchActions() {
    }

    static void register(AppBackend backend) {
        backend.action("searchVideo", params -> searchVideo(backend, params));
        Map<String, String> crawls = new java.util.HashMap<>();   // "type/id" -> the uploaded page
        backend.action("getMusicByYoutubeId", params -> musicByYoutubeId(backend, crawls, params));
        backend.action("crawlPage", params -> crawlPage(backend, params.getOrDefault("v", "")));
        backend.action("uploadCrawl", params -> uploadCrawl(crawls, params));
    }

    /**
     * getMusicByYoutubeId?youtubeId: the catalog song of that YouTube id as a "music" card; unknown: 404.
     * A song marked "crawl" is answered from its page as the app crawled it: first with the
     * crawler that fetches the page, then (retryCount) from the page uploaded, or the crawler again.
     */
    static AppBackend.Reply musicByYoutubeId(AppBackend backend, Map<String, String> crawls, Map<String, String> params) throws JSONException {
        String ytId = params.getOrDefault("youtubeId", "");
        JSONObject song = backend.songsByYtId.get(ytId);
        if (song != null && song.optBoolean("crawl")) {
            java.util.regex.Matcher details = java.util.regex.Pattern.compile("var videoDetails = (\\{.*?\\});")
                    .matcher(crawls.getOrDefault("video/" + ytId, ""));
            if (params.containsKey("retryCount") && details.find()) {
                return AppBackend.ok("getMusicByYoutubeId", BrowseActions.musicJson(new JSONObject(details.group(1))));
            }
            return new AppBackend.Reply(200, new JSONObject().put("getMusicByYoutubeId", new JSONObject().put("f", ytId))
                    .put("crawlers", new JSONArray().put(new JSONObject().put("id", ytId).put("type", "video")
                            .put("url", "{server}crawlPage?v=" + ytId))));
        }
        if (song != null) {
            return AppBackend.ok("getMusicByYoutubeId", BrowseActions.musicJson(song));
        }
        return AppBackend.fail("getMusicByYoutubeId", 404, "no song of YouTube id " + params.get("youtubeId"));
    }

    /** crawlPage?v=: the video page of a catalog song, its details in the page's script; unknown: 404. */
    static AppBackend.Reply crawlPage(AppBackend backend, String ytId) throws JSONException {
        JSONObject song = backend.songsByYtId.get(ytId);
        if (song == null) {
            return AppBackend.fail("crawlPage", 404, "no video " + ytId);
        }
        String page = "<html><head><title>" + song.getString("title") + "</title></head><body><script>var videoDetails = "
                + song + ";</script></body></html>";
        return new AppBackend.Reply(200, new JSONObject(), page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** uploadCrawl?type&id (a POSTed gzip of a crawled page): keeps the page by type and id. Not a gzip: 400. */
    static AppBackend.Reply uploadCrawl(Map<String, String> crawls, Map<String, String> params) throws JSONException {
        byte[] gzip = params.getOrDefault("body", "").getBytes(StandardCharsets.ISO_8859_1);
        try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(gzip))) {
            crawls.put(params.getOrDefault("type", "") + "/" + params.getOrDefault("id", ""), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            return AppBackend.fail("uploadCrawl", 400, "not a gzip: " + e.getMessage());
        }
        return AppBackend.ok("uploadCrawl", new JSONObject().put("type", params.get("type")).put("id", params.get("id")));
    }

    /**
     * searchVideo?skip&limit[&category] with the query "q" (a parameter, or the POSTed payload):
     * the songs whose title or artist holds each word of the query (case-insensitive), those whose title
     * does first, then by plays, as "music" rows (the short keys the app reads: _id, tt, f, tm,
     * views). A page with more after it carries the request of the next page under "next"; the
     * first page carries the query's "history".
     * An empty query: 400.
     */
    static AppBackend.Reply searchVideo(AppBackend backend, Map<String, String> params) throws JSONException {
        String query = params.getOrDefault("q", "").trim();
        if (query.isEmpty()) {
            return AppBackend.fail("searchVideo", 400, "q missing");
        }
        String term = query.toLowerCase(Locale.ROOT);
        int skip = Math.max(0, parseInt(params.get("skip"), 0));
        int limit = Math.max(1, parseInt(params.get("limit"), 20));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject song : backend.songs) {
            String text = (song.getString("title") + " " + song.getString("artist")).toLowerCase(Locale.ROOT);
            if (Arrays.stream(term.split("\\s+")).allMatch(text::contains)) {
                found.add(song);
            }
        }
        found.sort(Comparator.comparing((JSONObject s) -> !s.optString("title").toLowerCase(Locale.ROOT).contains(term))
                .thenComparing(s -> -s.optLong("plays")));
        JSONArray items = new JSONArray();
        for (JSONObject song : found.subList(Math.min(skip, found.size()), Math.min(skip + limit, found.size()))) {
            items.put(new JSONObject()
                    .put("type", "music")
                    .put("_id", song.getString("id"))
                    .put("tt", song.getString("title"))
                    .put("artist", song.getString("artist"))
                    .put("f", song.getString("ytId"))
                    .put("tm", String.valueOf(song.optInt("duration")))
                    .put("views", String.valueOf(song.optLong("plays")))
                    .put("thumbnail", AppBackend.thumbnail(song)));
        }
        JSONObject answer = new JSONObject().put("query", query).put("items", items);
        if (skip == 0) {
            answer.put("history", history(backend, term));
        }
        if (skip + limit < found.size()) {
            JSONObject args = new JSONObject().put("skip", skip + limit).put("limit", limit);
            if (params.containsKey("category")) {
                args.put("category", params.get("category"));
            }
            answer.put("next", new JSONObject()
                    .put("api", "searchVideo")
                    .put("args", args)
                    .put("payload", new JSONObject().put("q", query)));
        }
        return AppBackend.ok("searchVideo", answer);
    }

    /**
     * The artists (name, id) and songs (YouTube id) that the query names, by an artist's name or
     * alias or a song's title within it, each with the source "search", and their count: the
     * seeds the app keeps for its recommendations.
     */
    static JSONObject history(AppBackend backend, String term) throws JSONException {
        JSONArray artists = new JSONArray();
        for (JSONObject artist : ArtistActions.ARTISTS.values()) {
            boolean named = term.contains(artist.getString("name").toLowerCase(Locale.ROOT));
            JSONArray aliases = artist.getJSONArray("aliases");
            for (int i = 0; i < aliases.length() && !named; i++) {
                named = term.contains(aliases.getString(i).toLowerCase(Locale.ROOT));
            }
            if (named) {
                artists.put(new JSONObject().put("name", artist.getString("name")).put("id", artist.getString("id")).put("source", "search"));
            }
        }
        JSONArray music = new JSONArray();
        for (JSONObject song : backend.songs) {
            if (term.contains(song.getString("title").toLowerCase(Locale.ROOT))) {
                music.put(new JSONObject().put("id", song.getString("ytId")).put("source", "search"));
            }
        }
        return new JSONObject().put("artists", artists).put("music", music).put("count", artists.length() + music.length());
    }

    static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
