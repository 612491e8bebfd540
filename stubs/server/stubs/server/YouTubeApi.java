package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the YouTube Data API v3 that the YouTube playlist import (unnamed.YouTubeImporter)
 * reads, and for the Google account sign-in that gives the import its token (GoogleSignIn, the
 * stand-in of GoogleAuthUtil.getToken, asks signInUrl()). It listens on 127.0.0.1 on a free port;
 * the app finds it through the system property "youtubeapi.url" = apiUrl(). The accounts, their
 * playlists and liked videos are read from /stubs/youtube.json; the videos are the catalog's songs
 * (/stubs/songs.json: ytId, title, duration). Every API call needs access_token = a token signed
 * in here (else 401):
 * - playlists?mine=true&maxResults&pageToken: the account's playlists, a page at a time;
 * - playlistItems?playlistId&maxResults&pageToken: the videos of one of its playlists (or of its
 *   liked-videos playlist);
 * - videos?id=a,b,...: title and ISO 8601 duration of each known video, in the order asked;
 * - channels?mine=true: the account's channel, naming its liked-videos playlist;
 * - token?account&scope (sign-in): a new token for a known account; else 401.
 * Errors are {"error": {"code", "message"}}, as the real API answers them.
 */
public class YouTubeApi {

    private final Map<String, JSONObject> videos = new HashMap<>();
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();   // account name
    private final Map<String, String> tokens = new HashMap<>();               // token -> account name
    private HttpServer server;

    public YouTubeApi() {
        try {
            for (JSONObject song : AppBackend.readList("songs.json")) {
                videos.put(song.getString("ytId"), song);
            }
            for (JSONObject account : AppBackend.readList("youtube.json")) {
                accounts.put(account.getString("account"), account);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("YouTube data under /stubs/ not readable", e);
        }
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public synchronized void stop() {
        server.stop(0);
    }

    /** The API root the app is pointed at, ending in "/". */
    public String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3/";
    }

    /** The sign-in address that hands out tokens. */
    public String signInUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/token";
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject body;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = AppBackend.parseQuery(exchange.getRequestURI().getRawQuery());
            synchronized (this) {
                if (path.equals("/token")) {
                    body = signIn(params.getOrDefault("account", ""));
                } else if (!tokens.containsKey(params.getOrDefault("access_token", ""))) {
                    body = error(401, "Invalid Credentials");
                } else {
                    JSONObject account = accounts.get(tokens.get(params.get("access_token")));
                    switch (path.substring(path.lastIndexOf('/') + 1)) {
                        case "playlists": body = playlists(account, params); break;
                        case "playlistItems": body = playlistItems(account, params); break;
                        case "videos": body = videos(params.getOrDefault("id", "")); break;
                        case "channels": body = channels(account); break;
                        default: body = error(404, "Not Found");
                    }
                }
            }
            if (body.has("error")) status = body.getJSONObject("error").getInt("code");
        } catch (JSONException e) {
            status = 500;
            body = new JSONObject();
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject signIn(String account) throws JSONException {
        if (!accounts.containsKey(account)) return error(401, "No such account: " + account);
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return new JSONObject().put("access_token", token);
    }

    private JSONObject playlists(JSONObject account, Map<String, String> params) throws JSONException {
        JSONArray all = account.getJSONArray("playlists");
        JSONArray items = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject playlist = all.getJSONObject(i);
            JSONArray ids = playlist.getJSONArray("videos");
            String cover = ids.length() == 0 ? "" : "https://i.ytimg.com/vi/" + ids.getString(0) + "/mqdefault.jpg";
            items.put(new JSONObject().put("id", playlist.getString("id"))
                    .put("snippet", new JSONObject().put("title", playlist.getString("title"))
                            .put("thumbnails", new JSONObject().put("medium", new JSONObject().put("url", cover)))));
        }
        return page(items, params);
    }

    private JSONObject playlistItems(JSONObject account, Map<String, String> params) throws JSONException {
        String id = params.getOrDefault("playlistId", "");
        JSONArray ids = id.equals(likesId(account)) ? account.getJSONArray("likes") : null;
        JSONArray all = account.getJSONArray("playlists");
        for (int i = 0; ids == null && i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) ids = all.getJSONObject(i).getJSONArray("videos");
        }
        if (ids == null) return error(404, "Playlist not found: " + id);
        JSONArray items = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            items.put(new JSONObject().put("snippet", new JSONObject().put("position", i)
                    .put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", ids.getString(i)))));
        }
        return page(items, params);
    }

    private JSONObject videos(String idList) throws JSONException {
        JSONArray items = new JSONArray();
        for (String id : idList.split(",")) {
            JSONObject song = videos.get(id);
            if (song == null) continue;
            int seconds = song.getInt("duration");
            items.put(new JSONObject().put("id", id)
                    .put("snippet", new JSONObject().put("title", song.getString("title")))
                    .put("contentDetails", new JSONObject().put("duration",
                            "PT" + (seconds >= 60 ? seconds / 60 + "M" : "") + (seconds % 60 > 0 ? seconds % 60 + "S" : ""))));
        }
        return new JSONObject().put("items", items).put("pageInfo", new JSONObject().put("totalResults", items.length()));
    }

    private JSONObject channels(JSONObject account) throws JSONException {
        JSONObject related = new JSONObject().put("likes", likesId(account));
        return new JSONObject().put("items", new JSONArray().put(new JSONObject()
                .put("contentDetails", new JSONObject().put("relatedPlaylists", related))));
    }

    private static String likesId(JSONObject account) throws JSONException {
        return "LL" + Integer.toHexString(account.getString("account").hashCode());
    }

    /** One page of items: pageToken is the offset, maxResults (default 5) the page size. */
    private static JSONObject page(JSONArray all, Map<String, String> params) throws JSONException {
        int from = params.getOrDefault("pageToken", "").isEmpty() ? 0 : Integer.parseInt(params.get("pageToken"));
        int size = Integer.parseInt(params.getOrDefault("maxResults", "5"));
        JSONArray items = new JSONArray();
        for (int i = from; i < Math.min(all.length(), from + size); i++) items.put(all.get(i));
        JSONObject page = new JSONObject().put("items", items)
                .put("pageInfo", new JSONObject().put("totalResults", all.length()).put("resultsPerPage", size));
        if (from + size < all.length()) page.put("nextPageToken", String.valueOf(from + size));
        return page;
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
    }
}
