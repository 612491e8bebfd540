package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the live-room server that app.draritra.vlive.protocol.Client talks to (set the
 * system property "liveserver.url" = url()), and for the message service that the RTM stand-in
 * (io.agora.rtm.RtmClient) reaches through it. It listens on 127.0.0.1 on a free port and keeps
 * users, follows, rooms, seats and the messages waiting for each user in memory.
 * - The host's identity: it registers the app backend's action auth/generateIdentityToken, whose
 *   token (header CR-ClientIdToken) names the host's user (its access token, or its device id).
 * - Answers: {"code": 0, "msg": "ok", "data": ...}; errors: an HTTP error status with
 *   {"type", "message", "dialog": {"title", "message"}}.
 * - Messages: GET rtm/v1/messages (headers userId, token = the user's RTM token) hands over what
 *   waits, holding the call up to a second; PUT / DELETE rtm/v1/channel/{id}/members joins or
 *   leaves a room's channel. Room and seat changes are sent as channel messages
 *   {"cmd": "notification" | "seatState" | "ownerState" | "leave", "data"} and peer messages
 *   {"cmd": "seatApplied" | "seatInvited" | "applicationAccepted" | ..., "data"}.
 * - Admin: a user whose id is in powerUsers gets a challenge; the answer is the last 16 hex digits of
 *   SHA-1("<adminPassword>_<nonce>"). A wrong answer is refused (401) and the challenge stays for a retry.
 */
public class LiveRoomBackend extends LoopbackServer {

    static final int SEATS = 8;
    static final long TOKEN_LIFE_MS = 3_600_000L;

    /** What one endpoint does; m holds the path's groups. */
    interface Endpoint {
        Object handle(Call call, Matcher m) throws Exception;
    }

    /** An error answer. */
    static final class Failure extends Exception {
        final int status;
        final String type;

        Failure(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }
    }

    /** One request: its headers, query and JSON body. */
    static final class Call {
        final HttpExchange exchange;
        final Map<String, String> query;
        final byte[] body;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.query = AppBackend.parseQuery(exchange.getRequestURI().getRawQuery());
            this.body = exchange.getRequestBody().readAllBytes();
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        JSONObject json() throws JSONException {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            return text.startsWith("{") ? new JSONObject(text) : new JSONObject();
        }
    }

    static final class User {
        final String userId;
        String userName;
        String firstName = "";
        String lastName = "";
        String avatar = "";
        String description = "";
        boolean anonymous;
        final int uid;
        final String identity;
        final String deviceId;
        final Set<String> following = new LinkedHashSet<>();
        final Map<String, JSONObject> connections = new HashMap<>();
        boolean blocked;

        User(String userId, String userName, int uid, String identity, String deviceId) {
            this.userId = userId;
            this.userName = userName;
            this.uid = uid;
            this.identity = identity;
            this.deviceId = deviceId;
        }
    }

    static final class Seat {
        int state;
        String userId;
    }

    static final class Room {
        final String roomId;
        final String roomName;
        final String channelName;
        final String ownerId;
        final String region;
        final Set<String> members = new LinkedHashSet<>();
        final Seat[] seats = new Seat[SEATS];
        final Map<String, Integer> enableAudio = new HashMap<>();

        Room(String roomId, String roomName, String ownerId, String region) {
            this.roomId = roomId;
            this.roomName = roomName;
            this.channelName = "room-" + roomId;
            this.ownerId = ownerId;
            this.region = region;
            for (int i = 0; i < SEATS; i++) {
                seats[i] = new Seat();
            }
        }
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Endpoint endpoint;

        Route(String method, String path, Endpoint endpoint) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.endpoint = endpoint;
        }
    }

    /** The room options a user may choose from when creating a room. */
    static final String[][] ROOM_OPTIONS = {{"music", "Music"}, {"talk", "Talk"}, {"podcast", "Podcast"}};

    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> identityTokens = new HashMap<>();   // token -> host identity
    private final Map<String, Long> identityExpiry = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> userTokens = new HashMap<>();       // user token -> userId
    private final Map<String, String> rtmTokens = new HashMap<>();        // RTM token -> userId
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, Room> roomsByChannel = new HashMap<>();
    private final Map<String, List<JSONObject>> inbox = new HashMap<>();  // userId -> messages
    private final Map<String, String> avatars = new HashMap<>();          // file -> content type
    private final Map<String, byte[]> avatarBytes = new HashMap<>();
    private final Map<String, String> challenges = new HashMap<>();       // challenge token -> nonce
    private final Map<String, String> adminTokens = new HashMap<>();      // admin token -> userId
    /** The users who may log in as admins, and the admins' password. */
    public final Set<String> powerUsers = new LinkedHashSet<>();
    public String adminPassword = "";
    /** The podcasts each user hosts, userId -> [{mbId, title}] of the app's catalog. */
    public final Map<String, JSONArray> podcasts = new HashMap<>();
    private int nextUid = 1000;
    private int nextRoom = 1;


    public LiveRoomBackend(AppBackend host) {
        host.action("auth/generateIdentityToken", this::generateIdentityToken);
        route("GET", "pui/v1/user", this::verify);
        route("POST", "ent/v1/user", this::createUser);
        route("POST", "ent/v1/user/login", this::login);
        route("POST", "ent/v1/user/([^/]+)", this::editUser);
        route("PUT", "pui/v1/user/avatar", this::uploadAvatar);
        route("GET", "avatars/([^/]+)", null);
        route("GET", "pui/v1/user/([^/]+)/(follower|following)/page", this::followList);
        route("PUT", "pui/v1/user/([^/]+)/follow", (c, m) -> follow(c, m.group(1), true));
        route("DELETE", "pui/v1/user/([^/]+)/follow", (c, m) -> follow(c, m.group(1), false));
        route("POST", "pui/v1/user/follow", this::batchFollow);
        route("POST", "pui/v1/user/search", this::search);
        route("GET", "pui/v1/user/suggestion/recommend", (c, m) -> recommend(caller(c)));
        route("GET", "pui/v1/user/([^/]+)/follow/recommend", (c, m) -> recommend(user(m.group(1))));
        route("POST", "pui/v1/user/connection/(instagram|facebook|twitter)", this::connect);
        route("DELETE", "pui/v1/user/connection/(instagram|facebook|twitter)", this::disconnect);
        route("POST", "pui/v1/user/token", this::refreshUserToken);
        route("POST", "pui/v1/room/token", (c, m) -> new JSONObject().put("rtcToken", "rtc-" + caller(c).userId + "-" + UUID.randomUUID()));
        route("GET", "pui/v1/user/([^/]+)", this::profile);
        route("GET", "pui/v1/feed/page", this::feed);
        route("POST", "ent/v1/room", this::createRoom);
        route("GET", "ent/v1/room/page", this::roomList);
        route("POST", "ent/v1/room/([^/]+)/enter", this::enterRoom);
        route("POST", "ent/v1/room/([^/]+)/leave", (c, m) -> leaveRoom(room(m.group(1)), caller(c)));
        route("GET", "ent/v1/room/([^/]+)/users/page", this::roomUsers);
        route("PUT", "ent/v1/room/([^/]+)/users/([^/]+)", this::modifyUserState);
        route("GET", "ent/v1/room/([^/]+)/seats", (c, m) -> seatList(room(m.group(1))));
        route("POST", "ent/v1/room/([^/]+)/users/([^/]+)/seats", this::seatInteraction);
        route("POST", "ent/v1/room/([^/]+)/seat", this::modifySeatState);
        route("GET", "admin/v1/challenge", this::challenge);
        route("POST", "admin/v1/login", this::adminLogin);
        route("POST", "admin/v1/ban/room", this::banRoom);
        route("POST", "admin/v1/ban/user", this::banUser);
        route("GET", "rtm/v1/messages", null);
        route("PUT", "rtm/v1/channel/([^/]+)/members", (c, m) -> channelMembership(c, m.group(1), true));
        route("DELETE", "rtm/v1/channel/([^/]+)/members", (c, m) -> channelMembership(c, m.group(1), false));
    }

    private void route(String method, String path, Endpoint endpoint) {
        routes.add(new Route(method, path, endpoint));
    }

    @Override
    void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        try {
            Call call = new Call(exchange);
            String path = exchange.getRequestURI().getPath().substring(1);
            Object data = null;
            boolean found = false;
            for (Route route : routes) {
                Matcher m = route.path.matcher(path);
                if (!route.method.equals(exchange.getRequestMethod()) || !m.matches()) {
                    continue;
                }
                found = true;
                if (path.startsWith("avatars/")) {
                    synchronized (this) {
                        type = avatars.get(m.group(1));
                        bytes = avatarBytes.get(m.group(1));
                    }
                    if (bytes == null) {
                        throw new Failure(404, "not_found", "no such avatar");
                    }
                    send(exchange, 200, type, bytes);
                    return;
                }
                if (path.equals("rtm/v1/messages")) {
                    data = messages(call);
                    break;
                }
                synchronized (this) {
                    data = route.endpoint.handle(call, m);
                }
                break;
            }
            if (!found) {
                throw new Failure(404, "not_found", "no endpoint " + exchange.getRequestMethod() + " " + path);
            }
            bytes = (data instanceof JSONArray ? data.toString()
                    : new JSONObject().put("code", 0).put("msg", "ok").put("data", data == null ? JSONObject.NULL : data).toString())
                    .getBytes(StandardCharsets.UTF_8);
        } catch (Failure f) {
            status = f.status;
            bytes = errorBody(f.type, f.getMessage()).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            bytes = errorBody("server_error", String.valueOf(e)).getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, status, type, bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String errorBody(String type, String message) {
        try {
            return new JSONObject().put("type", type).put("message", message)
                    .put("dialog", new JSONObject().put("title", "Sorry").put("message", message)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // region identity, users and tokens

    /** auth/generateIdentityToken (app backend): a token naming the host's user, valid for an hour. */
    private AppBackend.Reply generateIdentityToken(Map<String, String> params) throws JSONException {
        String identity = params.getOrDefault("accessToken", "");
        if (identity.isEmpty()) {
            identity = params.getOrDefault("uuid", "");
        }
        if (identity.isEmpty()) {
            return AppBackend.fail("auth/generateIdentityToken", 400, "no user");
        }
        String token = "idt-" + UUID.randomUUID();
        synchronized (this) {
            identityTokens.put(token, identity);
            identityExpiry.put(token, System.currentTimeMillis() + TOKEN_LIFE_MS);
        }
        return AppBackend.ok("auth/generateIdentityToken", new JSONObject().put("token", token).put("expiresIn", TOKEN_LIFE_MS / 1000));
    }

    /** The host identity of the call's CR-ClientIdToken: "" without one; 401 when it is unknown or expired. */
    private String identity(Call call) throws Failure {
        String token = call.header("CR-ClientIdToken");
        if (token.isEmpty()) {
            return "";
        }
        Long expiry = identityExpiry.get(token);
        if (expiry == null) {
            throw new Failure(401, "invalid_identity_token", "unknown identity token");
        }
        if (expiry < System.currentTimeMillis()) {
            throw new Failure(401, "expired_identity_token", "identity token expired");
        }
        return identityTokens.get(token);
    }

    private User caller(Call call) throws Failure {
        String userId = userTokens.get(call.header("token"));
        if (userId == null) {
            throw new Failure(401, "invalid_token", "not logged in");
        }
        return users.get(userId);
    }

    private User user(String userId) throws Failure {
        User user = users.get(userId);
        if (user == null || user.blocked) {
            throw new Failure(404, "not_found", "no such user");
        }
        return user;
    }

    private JSONObject userJson(User user, User viewer) throws JSONException {
        return new JSONObject().put("userId", user.userId).put("account", user.userId)
                .put("userName", user.userName).put("name", user.userName)
                .put("userFirstName", user.firstName).put("userLastName", user.lastName)
                .put("avatar", user.avatar).put("description", user.description)
                .put("anonymous", user.anonymous).put("verified", false).put("uid", user.uid)
                .put("following", viewer != null && viewer.following.contains(user.userId))
                .put("followerCount", followers(user).size()).put("groups", new JSONArray())
                .put("podcasts", podcasts.getOrDefault(user.userId, new JSONArray()));
    }

    private List<User> followers(User user) {
        List<User> list = new ArrayList<>();
        for (User other : users.values()) {
            if (other.following.contains(user.userId)) {
                list.add(other);
            }
        }
        return list;
    }

    /** GET pui/v1/user: the user of the host identity; 404 when the identity has none yet. */
    private Object verify(Call call, Matcher m) throws Exception {
        String identity = identity(call);
        for (User user : users.values()) {
            if (!identity.isEmpty() && identity.equals(user.identity)) {
                return loginData(user);
            }
        }
        throw new Failure(404, "not_found", "no user for this identity");
    }

    /** POST ent/v1/user: a new user with the chosen id (or a new one); 400 when the id is taken. */
    private Object createUser(Call call, Matcher m) throws Exception {
        JSONObject body = call.json();
        String userId = body.optString("userId", "");
        if (userId.isEmpty()) {
            do {
                userId = "@user" + (nextUid + 1);
                nextUid++;
            } while (users.containsKey(userId));
        } else if (users.containsKey(userId)) {
            throw new Failure(400, "user_id_taken", "This user id is taken.");
        }
        String name = body.optString("userName", "").trim();
        // The host's user gets one account: a second one made under the same identity is not linked to it.
        String identity = identity(call);
        for (User other : users.values()) {
            identity = identity.equals(other.identity) ? "" : identity;
        }
        User user = new User(userId, name.isEmpty() ? userId.substring(1) : name, ++nextUid, identity, call.header("CR-DeviceId"));
        user.firstName = body.optString("userFirstName", "");
        user.lastName = body.optString("userLastName", "");
        user.avatar = body.optString("avatar", "");
        user.anonymous = body.optBoolean("anonymous");
        boolean suggestion = !users.isEmpty();
        users.put(userId, user);
        return new JSONObject().put("userId", userId).put("suggestion", suggestion);
    }

    /**
     * POST ent/v1/user/login {userId, deviceId}: new tokens for a user of this host identity or
     * device; 404 for an unknown user, 403 for another's.
     */
    private Object login(Call call, Matcher m) throws Exception {
        JSONObject body = call.json();
        User user = users.get(body.optString("userId"));
        if (user == null || user.blocked) {
            throw new Failure(404, "not_found", "no such user");
        }
        String identity = identity(call);
        if (!user.deviceId.equals(body.optString("deviceId")) && (identity.isEmpty() || !identity.equals(user.identity))) {
            throw new Failure(403, "forbidden", "This account belongs to someone else.");
        }
        return loginData(user);
    }

    private JSONObject loginData(User user) throws JSONException {
        JSONObject data = tokens(user);
        JSONArray options = new JSONArray();
        for (String[] option : ROOM_OPTIONS) {
            options.put(new JSONObject().put("id", option[0]).put("description", option[1]));
        }
        return data.put("uid", user.uid).put("powerUser", powerUsers.contains(user.userId))
                .put("profile", userJson(user, user))
                .put("attributes", new JSONObject().put("anonymous", user.anonymous)
                        .put("enableCreateRoom", true).put("createRoomAvailableOptions", options));
    }

    private JSONObject tokens(User user) throws JSONException {
        String userToken = "ut-" + UUID.randomUUID();
        String rtmToken = "rt-" + UUID.randomUUID();
        userTokens.put(userToken, user.userId);
        rtmTokens.put(rtmToken, user.userId);
        return new JSONObject().put("userToken", userToken).put("rtmToken", rtmToken).put("expireIn", TOKEN_LIFE_MS);
    }

    /** POST pui/v1/user/token: new user and RTM tokens; the old ones stay valid until they expire. */
    private Object refreshUserToken(Call call, Matcher m) throws Exception {
        return tokens(caller(call));
    }

    /** POST ent/v1/user/{userId}: changes the caller's names, avatar and description. */
    private Object editUser(Call call, Matcher m) throws Exception {
        User user = caller(call);
        if (!user.userId.equals(m.group(1))) {
            throw new Failure(403, "forbidden", "not your profile");
        }
        JSONObject body = call.json();
        if (!body.optString("userName").trim().isEmpty()) {
            user.userName = body.optString("userName").trim();
            user.firstName = body.optString("userFirstName", "");
            user.lastName = body.optString("userLastName", "");
        }
        if (body.has("avatar") && !body.optString("avatar").isEmpty()) {
            user.avatar = body.optString("avatar");
        }
        user.anonymous = body.optBoolean("anonymous", user.anonymous);
        if (body.has("description")) {
            user.description = body.optString("description");
        }
        return true;
    }

    /** PUT pui/v1/user/avatar: the image of the multipart part "avatar" becomes the caller's avatar. */
    private Object uploadAvatar(Call call, Matcher m) throws Exception {
        User user = caller(call);
        String contentType = call.header("Content-Type");
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            throw new Failure(400, "bad_request", "no multipart body");
        }
        String text = new String(call.body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "");
        for (String part : text.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.substring(0, end).contains("name=\"avatar\"")) {
                continue;
            }
            String head = part.substring(0, end).toLowerCase(Locale.ROOT);
            String image = part.substring(end + 4, part.length() - 2);
            String file = user.userId.substring(1) + "-" + UUID.randomUUID() + (head.contains("image/png") ? ".png" : ".jpg");
            avatars.put(file, head.contains("image/png") ? "image/png" : "image/jpeg");
            avatarBytes.put(file, image.getBytes(StandardCharsets.ISO_8859_1));
            user.avatar = url() + "avatars/" + file;
            return new JSONObject().put("avatar", user.avatar);
        }
        throw new Failure(400, "bad_request", "no avatar part");
    }

    /** GET pui/v1/user/{userId}: the profile the caller sees. */
    private Object profile(Call call, Matcher m) throws Exception {
        User viewer = caller(call);
        User user = user(m.group(1));
        JSONObject profile = userJson(user, viewer).put("available", true)
                .put("followingCount", user.following.size());
        for (Map.Entry<String, JSONObject> connection : user.connections.entrySet()) {
            profile.put(connection.getKey(), connection.getValue());
        }
        return profile;
    }

    private JSONObject followInfo(User user, User viewer) throws JSONException {
        return new JSONObject().put("userId", user.userId).put("userName", user.userName).put("avatar", user.avatar)
                .put("description", user.description).put("verified", false)
                .put("following", viewer.following.contains(user.userId)).put("followerCount", followers(user).size());
    }

    /** A page of list from the position nextId ("" = start), count long; the next page's id is "" at the end. */
    private JSONObject page(List<JSONObject> list, String nextId, int count, String nextKey) throws JSONException {
        int from = nextId == null || nextId.isEmpty() ? 0 : Integer.parseInt(nextId);
        int to = Math.min(list.size(), from + (count > 0 ? count : 20));
        return new JSONObject().put("list", new JSONArray(list.subList(Math.min(from, to), to)))
                .put(nextKey, to < list.size() ? String.valueOf(to) : "");
    }

    /** GET pui/v1/user/{userId}/{follower|following}/page?nextId=&count= */
    private Object followList(Call call, Matcher m) throws Exception {
        User viewer = caller(call);
        User user = user(m.group(1));
        List<JSONObject> list = new ArrayList<>();
        if (m.group(2).equals("follower")) {
            for (User follower : followers(user)) {
                list.add(followInfo(follower, viewer));
            }
        } else {
            for (String id : user.following) {
                list.add(followInfo(users.get(id), viewer));
            }
        }
        return page(list, call.query.get("nextId"), parseInt(call.query.get("count")), "nextId");
    }

    private Object follow(Call call, String userId, boolean follow) throws Exception {
        User caller = caller(call);
        user(userId);
        if (userId.equals(caller.userId)) {
            throw new Failure(400, "bad_request", "You cannot follow yourself.");
        }
        if (follow) {
            caller.following.add(userId);
        } else {
            caller.following.remove(userId);
        }
        return true;
    }

    /** POST pui/v1/user/follow {ids}: follows each known user. */
    private Object batchFollow(Call call, Matcher m) throws Exception {
        User caller = caller(call);
        JSONArray ids = call.json().optJSONArray("ids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (users.containsKey(ids.getString(i)) && !ids.getString(i).equals(caller.userId)) {
                caller.following.add(ids.getString(i));
            }
        }
        return true;
    }

    /** POST pui/v1/user/search?next= {name, userName}: users whose name or id contains a word of the query. */
    private Object search(Call call, Matcher m) throws Exception {
        User caller = caller(call);
        JSONObject body = call.json();
        List<JSONObject> list = new ArrayList<>();
        for (User user : users.values()) {
            if (!user.blocked && (matches(user, body.optString("name")) || matches(user, body.optString("userName")))) {
                list.add(followInfo(user, caller));
            }
        }
        return page(list, call.query.get("next"), 20, "next");
    }

    private static boolean matches(User user, String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        return !q.isEmpty() && (user.userName.toLowerCase(Locale.ROOT).contains(q) || user.userId.toLowerCase(Locale.ROOT).equals(q)
                || user.userId.toLowerCase(Locale.ROOT).contains(q.startsWith("@") ? q : "@" + q));
    }

    /** Users the given user does not follow yet, most followed first. */
    private Object recommend(User user) throws Exception {
        List<User> others = new ArrayList<>();
        for (User other : users.values()) {
            if (!other.blocked && !other.userId.equals(user.userId) && !user.following.contains(other.userId)) {
                others.add(other);
            }
        }
        others.sort((a, b) -> followers(b).size() - followers(a).size());
        JSONArray list = new JSONArray();
        for (User other : others) {
            list.put(followInfo(other, user));
        }
        return new JSONObject().put("list", list);
    }

    /**
     * POST pui/v1/user/connection/{network}: links the account the sign-in gave (its access token
     * names it) to the caller; 451 when another user has linked it.
     */
    private Object connect(Call call, Matcher m) throws Exception {
        User caller = caller(call);
        String network = m.group(1);
        JSONObject body = call.json();
        String account = body.optString(network.equals("twitter") ? "token" : "accessToken", "");
        if (account.isEmpty()) {
            throw new Failure(400, "bad_request", "no access token");
        }
        for (User user : users.values()) {
            JSONObject linked = user.connections.get(network);
            if (user != caller && linked != null && account.equals(linked.optString("account"))) {
                throw new Failure(451, "already_linked", "This account is linked to another user.");
            }
        }
        String name = caller.userName;
        JSONObject data = network.equals("instagram") ? new JSONObject().put("username", name)
                : new JSONObject().put("name", name).put("link", "https://" + network + ".example/" + caller.userId.substring(1));
        if (network.equals("twitter")) {
            data.put("handle", caller.userId);
        }
        caller.connections.put(network, new JSONObject(data.toString()).put("account", account));
        return data;
    }

    private Object disconnect(Call call, Matcher m) throws Exception {
        caller(call).connections.remove(m.group(1));
        return null;
    }

    // endregion

    // region rooms and seats

    private Room room(String roomId) throws Failure {
        Room room = rooms.get(roomId);
        if (room == null) {
            throw new Failure(404, "not_found", "This room has ended.");
        }
        return room;
    }

    /** POST ent/v1/room: a new room owned by the caller, in the caller's region. */
    private Object createRoom(Call call, Matcher m) throws Exception {
        User owner = caller(call);
        JSONObject body = call.json();
        String name = body.optString("roomName", "").trim();
        if (name.isEmpty()) {
            throw new Failure(400, "bad_request", "A room needs a name.");
        }
        Room room = new Room(String.valueOf(nextRoom++), name, owner.userId, call.header("CR-Region"));
        rooms.put(room.roomId, room);
        roomsByChannel.put(room.channelName, room);
        return room.roomId;
    }

    private JSONObject roomCard(Room room, User viewer) throws JSONException {
        JSONArray display = new JSONArray().put(userJson(users.get(room.ownerId), viewer));
        for (Seat seat : room.seats) {
            if (seat.state == 1) {
                display.put(userJson(users.get(seat.userId), viewer));
            }
        }
        return new JSONObject().put("roomId", room.roomId).put("roomName", room.roomName)
                .put("hostCount", hostCount(room)).put("currentUsers", room.members.size()).put("displayList", display);
    }

    /** GET ent/v1/room/page?nextId=&count=&type= */
    private Object roomList(Call call, Matcher m) throws Exception {
        User viewer = caller(call);
        List<JSONObject> list = new ArrayList<>();
        for (Room room : rooms.values()) {
            list.add(roomCard(room, viewer));
        }
        return page(list, call.query.get("nextId"), parseInt(call.query.get("count")), "nextId");
    }

    /**
     * GET pui/v1/feed/page?next= (header CR-Region): the live rooms of the region, then users the
     * caller may follow.
     */
    private Object feed(Call call, Matcher m) throws Exception {
        User viewer = caller(call);
        String region = call.header("CR-Region");
        List<JSONObject> list = new ArrayList<>();
        List<JSONObject> cards = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (region.isEmpty() || region.equalsIgnoreCase(room.region)) {
                cards.add(new JSONObject().put("type", "roomCard").put("room", roomCard(room, viewer)));
            }
        }
        if (!cards.isEmpty()) {
            list.add(new JSONObject().put("type", "divider").put("title", "Live now"));
            list.addAll(cards);
        }
        JSONArray suggested = ((JSONObject) recommend(viewer)).getJSONArray("list");
        if (suggested.length() > 0) {
            list.add(new JSONObject().put("type", "divider").put("title", "People to follow"));
            for (int i = 0; i < suggested.length(); i++) {
                JSONObject user = userJson(users.get(suggested.getJSONObject(i).getString("userId")), viewer);
                list.add(new JSONObject().put("type", "userCard").put("user", user));
            }
        }
        return page(list, call.query.get("next"), 20, "next");
    }

    private int hostCount(Room room) {
        int count = 0;
        for (Seat seat : room.seats) {
            count += seat.state == 1 ? 1 : 0;
        }
        return count;
    }

    private int role(Room room, String userId) {
        if (room.ownerId.equals(userId)) {
            return 1;
        }
        for (Seat seat : room.seats) {
            if (seat.state == 1 && userId.equals(seat.userId)) {
                return 2;
            }
        }
        return 3;
    }

    private JSONObject roomUser(Room room, String userId) throws JSONException {
        return userJson(users.get(userId), null).put("role", role(room, userId))
                .put("enableAudio", room.enableAudio.getOrDefault(userId, 1));
    }

    private JSONArray seats(Room room) throws JSONException {
        JSONArray seats = new JSONArray();
        for (int i = 0; i < SEATS; i++) {
            Seat seat = room.seats[i];
            seats.put(new JSONObject().put("seat", new JSONObject().put("no", i + 1).put("state", seat.state))
                    .put("user", seat.state == 1 ? roomUser(room, seat.userId) : new JSONObject()));
        }
        return seats;
    }

    /** POST ent/v1/room/{roomId}/enter: the caller joins the room; the others are told. */
    private Object enterRoom(Call call, Matcher m) throws Exception {
        User user = caller(call);
        Room room = room(m.group(1));
        if (room.members.add(user.userId)) {
            notifyMembers(room, user, 1);
        }
        return new JSONObject().put("user", new JSONObject().put("rtcToken", "rtc-" + user.userId + "-" + UUID.randomUUID()).put("uid", user.uid))
                .put("room", new JSONObject().put("roomId", room.roomId).put("roomName", room.roomName)
                        .put("channelName", room.channelName).put("currentUsers", room.members.size())
                        .put("hostCount", hostCount(room)).put("owner", roomUser(room, room.ownerId))
                        .put("coVideoSeats", seats(room)));
    }

    /** The caller leaves; the owner leaving ends the room, a speaker leaving frees the seat. */
    private Object leaveRoom(Room room, User user) throws Exception {
        if (!room.members.remove(user.userId)) {
            return null;
        }
        if (room.ownerId.equals(user.userId)) {
            rooms.remove(room.roomId);
            roomsByChannel.remove(room.channelName);
            channelMessage(room, user.userId, "leave", new JSONObject());
            return null;
        }
        for (int i = 0; i < SEATS; i++) {
            if (room.seats[i].state == 1 && user.userId.equals(room.seats[i].userId)) {
                room.seats[i] = new Seat();
                seatState(room, user, 2);
            }
        }
        notifyMembers(room, user, 0);
        return null;
    }

    private void notifyMembers(Room room, User user, int state) throws JSONException {
        JSONObject item = userJson(user, null).put("state", state).put("role", role(room, user.userId));
        channelMessage(room, user.userId, "notification",
                new JSONObject().put("onlineNum", room.members.size()).put("list", new JSONArray().put(item)));
    }

    /** Sends the seats after a change to the room's channel, with the change (event, user). */
    private void seatState(Room room, User changed, int event) throws JSONException {
        JSONArray list = seats(room);
        JSONArray change = new JSONArray();
        if (changed != null) {
            change.put(new JSONObject().put("event", event).put("user", roomUser(room, changed.userId)));
        }
        channelMessage(room, changed == null ? room.ownerId : changed.userId, "seatState",
                new JSONObject().put("hostCount", hostCount(room)).put("list", list).put("change", change));
    }

    /** GET ent/v1/room/{roomId}/users/page?nextId=&count=&type=&group=: the audience (1), sponsors (3), creators (4). */
    private Object roomUsers(Call call, Matcher m) throws Exception {
        caller(call);
        Room room = room(m.group(1));
        int group = parseInt(call.query.get("group"));
        List<JSONObject> list = new ArrayList<>();
        int anonymous = 0;
        for (String userId : room.members) {
            if (role(room, userId) != 3) {
                continue;
            }
            User user = users.get(userId);
            if (user.anonymous) {
                anonymous++;
            } else if (group == 1) {
                list.add(roomUser(room, userId));
            }
        }
        return page(list, call.query.get("nextId"), parseInt(call.query.get("count")), "nextId")
                .put("total", list.size()).put("anonymousTotal", group == 1 ? anonymous : 0);
    }

    /** PUT ent/v1/room/{roomId}/users/{userId} {enableAudio}: a speaker or the owner turns the mic on or off. */
    private Object modifyUserState(Call call, Matcher m) throws Exception {
        User caller = caller(call);
        Room room = room(m.group(1));
        User user = user(m.group(2));
        if (!caller.userId.equals(user.userId) && !caller.userId.equals(room.ownerId)) {
            throw new Failure(403, "forbidden", "Only the owner may change another user.");
        }
        int role = role(room, user.userId);
        if (role == 3) {
            throw new Failure(400, "bad_request", "Only speakers have a microphone.");
        }
        int enableAudio = call.json().optInt("enableAudio", 1);
        room.enableAudio.put(user.userId, enableAudio);
        if (role == 1) {
            channelMessage(room, user.userId, "ownerState", new JSONObject().put("userId", user.userId)
                    .put("userName", user.userName).put("no", 0).put("mute", enableAudio).put("type", 1));
        } else {
            seatState(room, null, 0);
        }
        return null;
    }

    private Object seatList(Room room) throws Exception {
        return new JSONObject().put("hostCount", hostCount(room)).put("list", seats(room));
    }

    /** POST ent/v1/room/{roomId}/seat {no, state}: the owner opens (0) or closes (2) a free seat. */
    private Object modifySeatState(Call call, Matcher m) throws Exception {
        User caller = caller(call);
        Room room = room(m.group(1));
        JSONObject body = call.json();
        int no = body.optInt("no");
        int state = body.optInt("state");
        if (!caller.userId.equals(room.ownerId) || no < 1 || no > SEATS || (state != 0 && state != 2)
                || room.seats[no - 1].state == 1) {
            throw new Failure(400, "bad_request", "This seat cannot be changed.");
        }
        room.seats[no - 1].state = state;
        seatState(room, null, 0);
        return null;
    }

    /**
     * POST ent/v1/room/{roomId}/users/{userId}/seats {no, type, processId}: the caller's seat action
     * towards userId (SeatServiceManager's types): 1 apply (to the owner), 2 invite (owner to a
     * listener), 3 / 4 the owner accepts / rejects an application, 5 / 6 the listener accepts /
     * rejects an invitation, 7 the owner removes a speaker, 8 a speaker leaves the seat. The other
     * side gets a peer message; a seat change goes to the channel. Answers the processId.
     */
    private Object seatInteraction(Call call, Matcher m) throws Exception {
        User caller = caller(call);
        Room room = room(m.group(1));
        User other = user(m.group(2));
        JSONObject body = call.json();
        int no = body.optInt("no");
        int type = body.optInt("type");
        long ts = body.optLong("processId");
        boolean owner = caller.userId.equals(room.ownerId);
        if (no < 1 || no > SEATS || !room.members.contains(caller.userId)) {
            throw new Failure(400, "bad_request", "No such seat.");
        }
        Seat seat = room.seats[no - 1];
        JSONObject from = new JSONObject().put("userId", caller.userId).put("userName", caller.userName)
                .put("avatar", caller.avatar).put("no", no).put("ts", ts);
        switch (type) {
            case 1:
            case 2:
                if ((type == 1) == owner || !other.userId.equals(type == 1 ? room.ownerId : other.userId)
                        || !room.members.contains(other.userId) || seat.state != 0) {
                    throw new Failure(400, "bad_request", "This seat is not free.");
                }
                peerMessage(other.userId, caller.userId, type == 1 ? "seatApplied" : "seatInvited", from);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                boolean byOwner = type <= 4;
                User speaker = byOwner ? other : caller;
                if (byOwner != owner || !room.members.contains(speaker.userId) || (byOwner ? caller : other) != users.get(room.ownerId)) {
                    throw new Failure(400, "bad_request", "Not your seat request.");
                }
                boolean accept = type == 3 || type == 5;
                if (accept) {
                    if (seat.state != 0 || role(room, speaker.userId) != 3) {
                        throw new Failure(400, "bad_request", "This seat is not free.");
                    }
                    seat.state = 1;
                    seat.userId = speaker.userId;
                    room.enableAudio.put(speaker.userId, 1);
                    seatState(room, speaker, 3);
                }
                peerMessage(other.userId, caller.userId, byOwner ? (accept ? "applicationAccepted" : "applicationRejected")
                        : (accept ? "invitationAccepted" : "invitationRejected"), from);
                break;
            case 7:
            case 8:
                if (seat.state != 1 || !other.userId.equals(seat.userId) || (type == 7 ? !owner : caller != other)) {
                    throw new Failure(400, "bad_request", "Not on this seat.");
                }
                room.seats[no - 1] = new Seat();
                seatState(room, other, 4);
                peerMessage(type == 7 ? other.userId : room.ownerId, caller.userId,
                        type == 7 ? "ownerForceLeaveSeat" : "hostLeaveSeat", from);
                break;
            default:
                throw new Failure(400, "bad_request", "Unknown seat action.");
        }
        return ts;
    }

    // endregion

    // region admin

    private Object challenge(Call call, Matcher m) throws Exception {
        User caller = caller(call);
        if (!powerUsers.contains(caller.userId)) {
            throw new Failure(403, "forbidden", "Not an admin.");
        }
        String token = "ch-" + UUID.randomUUID();
        String nonce = UUID.randomUUID().toString();
        challenges.put(token, nonce);
        return new JSONObject().put("nonce", nonce).put("token", token);
    }

    private Object adminLogin(Call call, Matcher m) throws Exception {
        User caller = caller(call);
        JSONObject body = call.json();
        String nonce = challenges.get(body.optString("token"));
        if (nonce == null || !powerUsers.contains(caller.userId) || adminPassword.isEmpty()) {
            throw new Failure(403, "forbidden", "Not an admin.");
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        String hash = new BigInteger(1, digest.digest((adminPassword + "_" + nonce).getBytes(StandardCharsets.UTF_8))).toString(16);
        if (!hash.substring(hash.length() - 16).equals(body.optString("answer"))) {
            throw new Failure(401, "wrong_password", "Wrong password.");
        }
        challenges.remove(body.optString("token"));
        String token = "adm-" + UUID.randomUUID();
        adminTokens.put(token, caller.userId);
        return new JSONObject().put("adminToken", token).put("expireIn", TOKEN_LIFE_MS);
    }

    private void admin(Call call) throws Failure {
        if (!caller(call).userId.equals(adminTokens.get(call.header("admin_token")))) {
            throw new Failure(403, "forbidden", "Not an admin.");
        }
    }

    /** POST admin/v1/ban/room {channelId}: ends the room. */
    private Object banRoom(Call call, Matcher m) throws Exception {
        admin(call);
        Room room = roomsByChannel.get(call.json().optString("channelId"));
        if (room == null) {
            room = room(call.json().optString("channelId"));
        }
        rooms.remove(room.roomId);
        roomsByChannel.remove(room.channelName);
        channelMessage(room, room.ownerId, "leave", new JSONObject());
        return null;
    }

    /** POST admin/v1/ban/user {account, type: block | clearAvatar | resetName} */
    private Object banUser(Call call, Matcher m) throws Exception {
        admin(call);
        JSONObject body = call.json();
        User user = user(body.optString("account"));
        switch (body.optString("type")) {
            case "block":
                user.blocked = true;
                break;
            case "clearAvatar":
                user.avatar = "";
                break;
            case "resetName":
                user.userName = user.userId.substring(1);
                break;
            default:
                throw new Failure(400, "bad_request", "Unknown ban type.");
        }
        return null;
    }

    // endregion

    // region messages (the RTM stand-in's transport)

    private void deliver(String userId, JSONObject item) {
        inbox.computeIfAbsent(userId, k -> new ArrayList<>()).add(item);
        notifyAll();
    }

    private void peerMessage(String to, String from, String cmd, JSONObject data) throws JSONException {
        deliver(to, new JSONObject().put("kind", "peer").put("from", from)
                .put("text", new JSONObject().put("cmd", cmd).put("data", data).toString()));
    }

    /** A message to every member of the room's channel. */
    private void channelMessage(Room room, String from, String cmd, JSONObject data) throws JSONException {
        String text = new JSONObject().put("cmd", cmd).put("data", data).toString();
        for (String member : room.members) {
            deliver(member, new JSONObject().put("kind", "channel").put("channel", room.channelName).put("from", from).put("text", text));
        }
    }

    private User rtmCaller(Call call) throws Failure {
        String userId = rtmTokens.get(call.header("token"));
        if (userId == null || !userId.equals(call.header("userId"))) {
            throw new Failure(401, "invalid_token", "not logged in");
        }
        return users.get(userId);
    }

    /** PUT / DELETE rtm/v1/channel/{id}/members: the other members get "joined" / "left". */
    private Object channelMembership(Call call, String channel, boolean join) throws Exception {
        User user = rtmCaller(call);
        Room room = roomsByChannel.get(channel);
        if (room == null) {
            return null;
        }
        for (String member : room.members) {
            if (!member.equals(user.userId)) {
                deliver(member, new JSONObject().put("kind", join ? "joined" : "left").put("channel", channel).put("from", user.userId));
            }
        }
        return null;
    }

    /** GET rtm/v1/messages: what waits for the caller, after up to a second. */
    private JSONArray messages(Call call) throws Exception {
        List<JSONObject> waiting;
        synchronized (this) {
            User user = rtmCaller(call);
            long end = System.currentTimeMillis() + 1000;
            while (inbox.getOrDefault(user.userId, List.of()).isEmpty() && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
            waiting = inbox.remove(user.userId);
        }
        return new JSONArray(waiting == null ? List.of() : waiting);
    }

    // endregion

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
