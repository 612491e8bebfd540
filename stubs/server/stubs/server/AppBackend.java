package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend: the server that unnamed.ApiClient talks to at ApiClient.baseUrl
 * (set it with the system property "apiserver.url" = url()). It listens on 127.0.0.1 on a free
 * port and answers the actions the app sends as GET /<action>?<params>, each with a JSON object
 * keyed by the action name, like the real service:
 * - catalog: songs, playlists and vectors read from /stubs/songs.json, /stubs/playlists.json and
 *   /stubs/vectors.json on the class path (stubs/data in the tree);
 * - accounts, devices, email logins and app starts: kept in memory while the server runs.
 * The search suggester (setting "searchautocompleteurl") is answered here too: url() +
 * "suggest?q=$searchTerm".
 * Test hook: GET /verifyEmail?email=... plays the user clicking the link of the login mail.
 * Errors: {"<action>": {"error": {"code", "message"}}} with an HTTP error status; an unknown
 * action gets 404 {"error": {...}}.
 */
public class AppBackend extends LoopbackServer {

    /** What one action does with the query parameters. */
    interface Action {
        Reply handle(Map<String, String> params) throws JSONException;
    }

    static final class Reply {
        final int status;
        final JSONObject body;
        final byte[] bytes;         // a file's content (audio, playlists) instead of JSON
        final String contentType;

        Reply(int status, JSONObject body) {
            this(status, body, null, "application/json; charset=utf-8");
        }

        Reply(int status, JSONObject body, byte[] bytes, String contentType) {
            this.status = status;
            this.body = body;
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private static final class Account {
        final String id;
        String name;
        final String email;
        byte[] image;     // the picture the user uploaded (a JPEG), served at imageUrl()
        final Set<String> devices = new LinkedHashSet<>();

        Account(String id, String name, String email) {
            this.id = id;
            this.name = name;
            this.email = email;
        }
    }

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    final List<JSONObject> songs;
    final Map<String, JSONObject> songsById = new HashMap<>();
    final Map<String, JSONObject> songsByYtId = new HashMap<>();
    final List<JSONObject> playlists;
    final Map<String, JSONObject> vectors = new HashMap<>();

    private final Map<String, Action> actions = new HashMap<>();
    /** The social part, which keeps the posts (episodes' comment threads among them). */
    SocialActions social;
    /** The users' part, which keeps who follows a catalog user. */
    UserActions users;
    /** The library part, which keeps what an account synced. */
    LibraryActions library;

    private final Map<String, Account> accountsById = new LinkedHashMap<>();
    private final Map<String, Account> guestAccounts = new HashMap<>();     // device id
    private final Map<String, Account> emailAccounts = new HashMap<>();     // address
    private final Map<String, Account> facebookAccounts = new HashMap<>();  // Facebook token
    private final Map<String, String> emailTokens = new HashMap<>();        // token -> address
    private final Set<String> verifiedEmails = new LinkedHashSet<>();
    private final List<JSONObject> startups = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final Map<String, List<JSONObject>> pushes = new HashMap<>();  // account id -> FCM data payloads


    public AppBackend() {
        try {
            songs = readList("songs.json");
            playlists = readList("playlists.json");
            for (JSONObject song : songs) {
                songsById.put(song.getString("id"), song);
                songsByYtId.put(song.getString("ytId"), song);
            }
            for (JSONObject vector : readList("vectors.json")) {
                vectors.put(vector.getString("id"), vector);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("catalog under /stubs/ not readable", e);
        }
        actions.put("startup", this::startup);
        actions.put("getVector", this::getVector);
        actions.put("getPopularSearchedTerms", this::getPopularSearchedTerms);
        actions.put("suggest", this::suggest);
        actions.put("requestEmailAuthorization", this::requestEmailAuthorization);
        actions.put("verifyEmail", this::verifyEmail);
        actions.put("authLogin", this::authLogin);
        actions.put("getRelatedUsers", this::getRelatedUsers);
        actions.put("updateUserName", this::updateUserName);
        actions.put("uploadUserImage", this::uploadUserImage);
        actions.put("userImage", this::userImage);
        actions.put("logEvent", this::logEvent);
        actions.put("image", this::image);
        SearchActions.register(this);
        BrowseActions.register(this);
        UserActions.register(this);
        LeaderboardActions.register(this);
        SocialActions.register(this);
        LibraryActions.register(this);
        settings = new SettingsActions(this);
        PodcastActions.register(this);
        RecognitionActions.register(this);
        PlayerActions.register(this);
        commonLib = new CommonLibActions(this);
    }

    /** The remote settings, FAQ, coins and themes part (tests may change its remote settings). */
    public final SettingsActions settings;

    /** The server of the app's own library: its config and in-app ads (tests may change its config). */
    public final CommonLibActions commonLib;

    /** Registers the handler of one more action (the actions of a part of the app live in their own class). */
    void action(String name, Action handler) {
        actions.put(name, handler);
    }

    /** The handler registered so far for an action, or null. */
    Action actionOf(String name) {
        return actions.get(name);
    }

    @Override
    void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String action = exchange.getRequestURI().getPath().substring(1);
            Action handler = actions.get(action);
            if (handler == null) {
                reply = new Reply(404, new JSONObject().put("error", error(404, "unknown action: " + action)));
            } else {
                Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
                // A POSTed JSON object adds its top-level fields to the parameters.
                byte[] raw = exchange.getRequestBody().readAllBytes();
                String body = new String(raw, StandardCharsets.UTF_8);
                String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                if (type.startsWith("image/") || type.startsWith("application/octet-stream")) {
                    // A file (a picture, a gzipped page) is kept as it came, one char a byte.
                    params.put("body", new String(raw, StandardCharsets.ISO_8859_1));
                } else if (body.startsWith("{")) {
                    JSONObject json = new JSONObject(body);
                    for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        params.put(key, json.get(key).toString());
                    }
                } else if (!body.isEmpty()) {
                    // A POSTed form adds its fields.
                    params.putAll(parseQuery(body));
                }
                synchronized (this) {
                    reply = handler.handle(params);
                    // Its text is made under the lock too, so that one reply tells one state.
                    reply = new Reply(reply.status, null, bytes(reply), reply.contentType);
                }
            }
        } catch (Exception e) {
            reply = new Reply(500, new JSONObject());
            try {
                reply.body.put("error", error(500, String.valueOf(e)));
            } catch (JSONException ignored) {
            }
        }
        byte[] bytes = bytes(reply);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private byte[] bytes(Reply reply) {
        return reply.bytes != null ? reply.bytes : reply.body.toString().replace("{server}", url()).getBytes(StandardCharsets.UTF_8);
    }

    // --- actions ---

    /** startup?locale&uuid&group: records an app start; answers how often this device started. */
    private Reply startup(Map<String, String> params) throws JSONException {
        String uuid = params.getOrDefault("uuid", "");
        if (uuid.isEmpty()) {
            return fail("startup", 400, "uuid missing");
        }
        startups.add(new JSONObject()
                .put("uuid", uuid)
                .put("locale", params.getOrDefault("locale", ""))
                .put("group", params.getOrDefault("group", ""))
                .put("time", System.currentTimeMillis()));
        int launches = 0;
        for (JSONObject record : startups) {
            if (record.getString("uuid").equals(uuid)) {
                launches++;
            }
        }
        return ok("startup", new JSONObject().put("uuid", uuid).put("launchCount", launches));
    }

    /** logEvent (POST {event, params, uuid, ...}): appends the event to the device's event log. */
    private Reply logEvent(Map<String, String> params) throws JSONException {
        String event = params.getOrDefault("event", "");
        if (event.isEmpty()) {
            return fail("logEvent", 400, "event missing");
        }
        events.add(new JSONObject(params));
        return ok("logEvent", new JSONObject().put("logged", events.size()));
    }

    /** The events logged so far, oldest first, for tests that check what the app reported. */
    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    /** What a user (access token, else device id) synced to LibraryActions, set by its register. */
    java.util.function.Function<String, JSONObject> libraryOf;

    /** The library a user synced: playlists with songs, likes, subscriptions, follows. */
    public synchronized JSONObject library(String user) {
        return libraryOf.apply(user);
    }

    /** Sends a push (its FCM data payload) to the devices of an account. */
    synchronized void push(String userId, JSONObject data) {
        pushes.computeIfAbsent(userId, k -> new ArrayList<>()).add(data);
    }

    /** The pushes sent to an account so far, oldest first, for the tests that play FCM's part. */
    public synchronized List<JSONObject> pushesTo(String userId) {
        return new ArrayList<>(pushes.getOrDefault(userId, List.of()));
    }

    /** The app starts recorded so far. */
    public synchronized List<JSONObject> startups() {
        return new ArrayList<>(startups);
    }

    /**
     * getVector?type=vector&vectorId=...: a vector is a rule over the catalog (vectors.json):
     * the playlists of a region, ordered by a count, cut at a limit.
     */
    private Reply getVector(Map<String, String> params) throws JSONException {
        String vectorId = params.getOrDefault("vectorId", "");
        if (vectorId.isEmpty()) {
            return fail("getVector", 400, "vectorId missing");
        }
        if ("dj".equals(params.get("type"))) {
            return ArtistActions.artistPage(this, vectorId);
        }
        if ("playlist".equals(params.get("type"))) {
            return playlistPage(vectorId);
        }
        JSONObject vector = vectors.get(vectorId);
        if (vector == null) {
            return fail("getVector", 404, "no vector " + vectorId);
        }
        String region = vector.optString("region", "");
        String orderBy = vector.optString("orderBy", "subsCount");
        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject playlist : playlists) {
            if (region.isEmpty() || region.equals(playlist.optString("region"))) {
                chosen.add(playlist);
            }
        }
        chosen.sort(Comparator.comparingLong((JSONObject p) -> p.optLong(orderBy)).reversed());
        JSONArray items = new JSONArray();
        for (JSONObject playlist : chosen.subList(0, Math.min(chosen.size(), vector.optInt("limit", chosen.size())))) {
            JSONObject item = playlistJson(playlist);
            // A playlist row of a vector page also carries the keys of the list's rows.
            items.put(item.put("type", "playlist").put("ref", item.getString("id")).put("title", item.getString("name"))
                    .put("owner", item.getString("ownerName")).put("size", item.getString("itemCount")));
        }
        return ok("getVector", new JSONObject()
                .put("id", vectorId)
                .put("title", vector.optString("title"))
                .put("items", items));
    }

    /** getVector?type=playlist&vectorId=: a catalog playlist's song page, its songs as "music" rows. */
    private Reply playlistPage(String id) throws JSONException {
        for (JSONObject playlist : playlists) {
            if (playlist.getString("id").equals(id)) {
                JSONArray items = new JSONArray();
                JSONArray songIds = playlist.getJSONArray("songs");
                for (int i = 0; i < songIds.length(); i++) {
                    items.put(BrowseActions.musicJson(songsById.get(songIds.getString(i))));
                }
                return ok("getVector", playlistJson(playlist).put("items", items));
            }
        }
        return fail("getVector", 404, "no playlist " + id);
    }

    /** getPopularSearchedTerms: the ten most played songs as search terms (PodcastActions adds the podcasts). */
    private Reply getPopularSearchedTerms(Map<String, String> params) throws JSONException {
        List<JSONObject> byPlays = new ArrayList<>(songs);
        byPlays.sort(Comparator.comparingLong((JSONObject s) -> s.optLong("plays")).reversed());
        JSONArray items = new JSONArray();
        for (JSONObject song : byPlays.subList(0, Math.min(10, byPlays.size()))) {
            items.put(new JSONObject()
                    .put("text", song.getString("title"))
                    .put("thumbnail", thumbnail(song)));
        }
        return ok("getPopularSearchedTerms", new JSONObject().put("items", items));
    }

    /**
     * suggest?q=...: song titles and artist names containing the term (case-insensitive), those
     * starting with it first, then by plays; at most ten. Answered in the suggester's format
     * {"suggest": {"query", "found", "suggestions": [{"suggestion", "score"}]}}.
     */
    private Reply suggest(Map<String, String> params) throws JSONException {
        String query = params.getOrDefault("q", "").trim();
        String term = query.toLowerCase(Locale.ROOT);
        Map<String, Long> scores = new LinkedHashMap<>();
        if (!term.isEmpty()) {
            for (JSONObject song : songs) {
                long plays = song.optLong("plays");
                for (String text : new String[]{song.getString("title"), song.getString("artist")}) {
                    if (text.toLowerCase(Locale.ROOT).contains(term)) {
                        scores.merge(text, plays, Long::sum);
                    }
                }
            }
        }
        List<String> texts = new ArrayList<>(scores.keySet());
        texts.sort(Comparator.comparing((String t) -> !t.toLowerCase(Locale.ROOT).startsWith(term))
                .thenComparing(t -> -scores.get(t)));
        JSONArray suggestions = new JSONArray();
        for (String text : texts.subList(0, Math.min(10, texts.size()))) {
            suggestions.put(new JSONObject().put("suggestion", text).put("score", scores.get(text)));
        }
        return ok("suggest", new JSONObject()
                .put("query", query)
                .put("found", suggestions.length())
                .put("suggestions", suggestions));
    }

    /**
     * requestEmailAuthorization?email=...: "mails" a login link for the address and hands out
     * the token the app logs in with once the link was clicked. A malformed address: 400, 9004.
     */
    private Reply requestEmailAuthorization(Map<String, String> params) throws JSONException {
        String email = params.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT);
        if (!EMAIL.matcher(email).matches()) {
            return fail("requestEmailAuthorization", 400, 9004, "not a valid email address: " + email);
        }
        String token = UUID.randomUUID().toString();
        emailTokens.put(token, email);
        return ok("requestEmailAuthorization", new JSONObject()
                .put("token", token)
                .put("email", email)
                .put("verified", verifiedEmails.contains(email)));
    }

    /** verifyEmail?email=...: the user clicks the link of a login mail sent to that address. */
    private Reply verifyEmail(Map<String, String> params) throws JSONException {
        String email = params.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT);
        if (!emailTokens.containsValue(email)) {
            return fail("verifyEmail", 404, "no login mail was sent to " + email);
        }
        verifiedEmails.add(email);
        return ok("verifyEmail", new JSONObject().put("email", email).put("verified", true));
    }

    /**
     * authLogin?type=guest|email|facebook&token=... with the device id "uuid":
     * finds or makes the account (guest: by device; email: by the verified address of the email
     * token; facebook: by the token), links the device and answers the login's type, its
     * identifier (device id, address, or account id for Facebook) and the user.
     * Refusals (401): 9001 unknown email token, 9002 address not verified yet, 9003 no token.
     */
    private Reply authLogin(Map<String, String> params) throws JSONException {
        String type = params.getOrDefault("type", "");
        String uuid = params.getOrDefault("uuid", "");
        String token = params.getOrDefault("token", "");
        Account account;
        String identifier;
        switch (type) {
            case "guest":
                if (uuid.isEmpty()) {
                    return fail("authLogin", 400, "uuid missing");
                }
                account = guestAccounts.get(uuid);
                if (account == null) {
                    account = newAccount("", "");
                    guestAccounts.put(uuid, account);
                }
                identifier = uuid;
                break;
            case "email": {
                String email = emailTokens.get(token);
                if (email == null) {
                    return fail("authLogin", 401, 9001, "unknown email token");
                }
                if (!verifiedEmails.contains(email)) {
                    return fail("authLogin", 401, 9002, "email not verified: " + email);
                }
                account = emailAccounts.get(email);
                if (account == null) {
                    account = newAccount("", email);
                    emailAccounts.put(email, account);
                }
                identifier = email;
                break;
            }
            case "facebook":
                if (token.isEmpty()) {
                    return fail("authLogin", 401, 9003, "facebook token missing");
                }
                account = facebookAccounts.get(token);
                if (account == null) {
                    account = newAccount("Facebook user " + (facebookAccounts.size() + 1), "");
                    facebookAccounts.put(token, account);
                }
                identifier = account.id;
                break;
            default:
                return fail("authLogin", 400, "unknown login type: " + type);
        }
        if (!uuid.isEmpty()) {
            account.devices.add(uuid);
        }
        JSONObject user = new JSONObject()
                .put("id", account.id)
                .put("name", account.name)
                .put("email", account.email);
        return ok("authLogin", new JSONObject()
                .put("type", type)
                .put("identifier", identifier)
                .put("deviceCount", account.devices.size())
                .put("data", new JSONObject().put("user", user)));
    }

    /**
     * getRelatedUsers?limit: the email and Facebook accounts that logged in on this device (the
     * "cannot log in" page), with the device's coins.
     */
    private Reply getRelatedUsers(Map<String, String> params) throws JSONException {
        String uuid = params.getOrDefault("uuid", "");
        int limit = Integer.parseInt(params.getOrDefault("limit", "5"));
        JSONArray items = new JSONArray();
        for (Account account : accountsById.values()) {
            boolean email = emailAccounts.containsValue(account);
            if (items.length() < limit && account.devices.contains(uuid) && (email || facebookAccounts.containsValue(account))) {
                items.put(new JSONObject().put("type", email ? "email" : "facebook").put("name", account.name)
                        .put("identifier", email ? account.email : account.id).put("deposit", settings.depositOf(params)));
            }
        }
        return ok("getRelatedUsers", new JSONObject().put("items", items));
    }

    /** updateUserName?name=: the caller's account (by access token, else the device's guest account) takes the name; none: 401. */
    private Reply updateUserName(Map<String, String> params) throws JSONException {
        Account account = callerOf(params);
        String name = params.getOrDefault("name", "").trim();
        if (account == null) {
            return fail("updateUserName", 401, "login required");
        }
        if (name.isEmpty()) {
            return fail("updateUserName", 400, "name missing");
        }
        account.name = name;
        return ok("updateUserName", new JSONObject().put("id", account.id).put("name", name));
    }

    /**
     * uploadUserImage (a POSTed JPEG): the caller's account takes the picture; answers its URL, at
     * which userImage serves it. No caller: 401; no picture: 400.
     */
    private Reply uploadUserImage(Map<String, String> params) throws JSONException {
        Account account = callerOf(params);
        if (account == null) {
            return fail("uploadUserImage", 401, "login required");
        }
        if (params.getOrDefault("body", "").isEmpty()) {
            return fail("uploadUserImage", 400, "no picture");
        }
        account.image = params.get("body").getBytes(StandardCharsets.ISO_8859_1);
        return new Reply(200, new JSONObject().put("uploadUserImage", imageUrl(account)));
    }

    /** userImage?id=<account>: the account's uploaded picture; none: 404. */
    private Reply userImage(Map<String, String> params) throws JSONException {
        Account account = accountsById.get(params.getOrDefault("id", ""));
        if (account == null || account.image == null) {
            return fail("userImage", 404, "no picture");
        }
        return new Reply(200, new JSONObject(), account.image, "image/jpeg");
    }

    /** Where an account's picture is served ("" for none); a new picture gets a new address. */
    private String imageUrl(Account account) {
        return account.image == null ? "" : "{server}userImage?id=" + account.id + "&v=" + java.util.Arrays.hashCode(account.image);
    }

    /** The caller's account id (callerOf), or null. */
    String callerId(Map<String, String> params) {
        Account account = callerOf(params);
        return account == null ? null : account.id;
    }

    // --- helpers ---

    /** The user of that account id, as userOf gives it; null for none. */
    JSONObject userById(String id) throws JSONException {
        Account account = accountsById.get(id);
        return account == null ? null : new JSONObject().put("id", account.id).put("name", account.name).put("thumbnail", imageUrl(account))
                .put("isArtist", false);
    }

    /**
     * The user an access token stands for (a Facebook token, or an email token whose address has
     * an account), as {id, name, thumbnail, isArtist: false}; null for none.
     */
    JSONObject userOf(String accessToken) throws JSONException {
        Account account = accountOf(accessToken);
        return account == null ? null : new JSONObject().put("id", account.id).put("name", account.name).put("thumbnail", imageUrl(account))
                .put("isArtist", false);
    }

    /** The account an access token stands for (a Facebook token, or an email token whose address has one); null for none. */
    private Account accountOf(String accessToken) {
        Account account = facebookAccounts.get(accessToken);
        if (account == null && emailTokens.containsKey(accessToken)) {
            account = emailAccounts.get(emailTokens.get(accessToken));
        }
        return account;
    }

    /** The email address of the account an access token stands for ("" for none): channel managers are named by it. */
    String emailOf(String accessToken) {
        Account account = accountOf(accessToken);
        return account == null ? "" : account.email;
    }

    /** The caller's account: its access token's, else its device's guest account; null for none. */
    private Account callerOf(Map<String, String> params) {
        Account account = accountOf(params.getOrDefault("accessToken", ""));
        return account != null ? account : guestAccounts.get(params.getOrDefault("uuid", ""));
    }

    private Account newAccount(String name, String email) {
        Account account = new Account("user" + (accountsById.size() + 1), name, email);
        accountsById.put(account.id, account);
        return account;
    }

    /** A playlist as the app reads it (PlaylistItem): counts, owner and the first song's cover. */
    JSONObject playlistJson(JSONObject playlist) throws JSONException {
        JSONArray songIds = playlist.getJSONArray("songs");
        JSONObject first = songIds.length() > 0 ? songsById.get(songIds.getString(0)) : null;
        return new JSONObject()
                .put("id", playlist.getString("id"))
                .put("name", playlist.getString("name"))
                .put("ownerId", playlist.getString("ownerId"))
                .put("ownerName", playlist.getString("ownerName"))
                .put("itemCount", String.valueOf(songIds.length()))
                .put("subsCount", String.valueOf(playlist.optLong("subsCount")))
                .put("thumbnail", first == null ? "" : thumbnail(first))
                .put("isPub", true);
    }

    /** The song's cover, served here (image); "{server}" in an answer stands for this server's URL. */
    static String thumbnail(JSONObject song) throws JSONException {
        return "{server}image?id=" + song.getString("ytId");
    }

    /** image?id=: a cover, a PNG of one colour that the id picks (made here, nothing is fetched). */
    private Reply image(Map<String, String> params) throws JSONException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((params.getOrDefault("id", "").hashCode() & 0xff) / 255f, 0.5f, 0.75f));
        graphics.fillRect(0, 0, 320, 180);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            return fail("image", 500, String.valueOf(e));
        }
        return new Reply(200, new JSONObject(), out.toByteArray(), "image/png");
    }

    static Reply ok(String action, JSONObject value) throws JSONException {
        return new Reply(200, new JSONObject().put(action, value));
    }

    static Reply fail(String action, int status, String message) throws JSONException {
        return fail(action, status, status, message);
    }

    static Reply fail(String action, int status, int code, String message) throws JSONException {
        return new Reply(status, new JSONObject().put(action, new JSONObject().put("error", error(code, message))));
    }

    static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    static List<JSONObject> readList(String file) throws IOException, JSONException {
        try (InputStream in = AppBackend.class.getResourceAsStream("/stubs/" + file)) {
            if (in == null) {
                throw new IOException("/stubs/" + file + " not on the class path");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            JSONArray array = new JSONArray(bytes.toString(StandardCharsets.UTF_8));
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i));
            }
            return list;
        }
    }
}
