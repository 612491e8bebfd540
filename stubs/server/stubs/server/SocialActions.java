package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The social part of the backend stand-in: the action SocialFeed (the app also spells it
 * socialFeed) with its sub-actions in "&action=...", over the posts, comments, reactions and
 * follows that users write while the server runs. The caller is the account of its accessToken
 * (AppBackend.userOf); writing needs one (401 otherwise).
 * - queryWallFeeds: the posts of the caller and of the users the caller follows, newest first;
 * - queryAllTopicFeeds / queryTopicFeeds(topicId): every post (of the topic), most reactions and
 *   comments first; queryAllPinnedTopicFeeds / queryPinnedTopicFeeds: the pinned ones;
 * - queryUserFeeds(userId): one user's posts; getPost(postId): one post;
 * - newPost (with attachments: pictures uploaded to social-feed/attachment/image, served at
 *   attachment?id=), shareMusic (music {t, f}: the catalog song of that YouTube id), sharePlaylist
 *   (playlistId), sharePodcastEpisode (episode {podcastId, guid} of stubs/data/podcasts.json): a
 *   new post with the message, to a page channel (channelId) too; editPost(postId,
 *   data.message) and deletePost(postIds or postId): the author's own posts only;
 * - comment(objectId, type=post|comment, message): a comment on a post or a reply to a comment;
 *   queryObjectComments(objectId, type): the comments of a post, or the replies of a comment;
 *   getComment(commentId): one comment; editComment(commentId, message) and
 *   deleteComments(commentIds): the author's own comments only;
 * - react(objectId, mode=like|null, type=post|comment): the caller's reaction;
 *   queryObjectReactions(objectId): the reactions to a post or comment, with their users.
 * A new comment or reaction on a post is pushed to its author (AppBackend.push).
 * Besides: followUser / unfollowUser (id), getUserInfo (userId) and getVector of type followInfo
 * (a user's followers), for the profile pages;
 * getPlaylistComments, CommentPlaylist and deletePlaylistComments, the comments of catalog
 * playlists; reportViolation, a report of a user (their post, comment or playlist), and
 * social-feed/reportComment, of a comment; searchVideo
 * with category Episodes (the new post's episode picker), the catalog's other searches left as
 * they were.
 * Feed items have the app's shape: type "socialFeed", feedType, postIds, feature, reaction,
 * myReactionMode, commentCount, updatedAt (seconds) and data {user, message, music...}.
 */
final class SocialActions {

    private static final class Post {
        final String id;
        final String type;
        final JSONObject author;
        final JSONObject media;     // {music: ...} / {playlist: ...} / {episode: ...} or empty
        final String topicId;
        final long createdAt;
        String message;
        String channelId;           // a page channel its manager posted to, or null
        boolean sponsorsOnly;       // limited to the channel's sponsors (audiences)
        JSONArray attachments = new JSONArray();
        final Map<String, String> reactions = new LinkedHashMap<>();  // user id -> mode
        final List<Comment> comments = new ArrayList<>();

        Post(String id, String type, JSONObject author, JSONObject media, String topicId, String message) {
            this.id = id;
            this.type = type;
            this.author = author;
            this.media = media;
            this.topicId = topicId;
            this.message = message;
            this.createdAt = System.currentTimeMillis() / 1000;
        }
    }

    private static final class Comment {
        final String id;
        final String objectId;
        final JSONObject author;
        String message;
        final long createdAt = System.currentTimeMillis() / 1000;
        final Map<String, String> reactions = new LinkedHashMap<>();
        final List<Comment> replies = new ArrayList<>();

        Comment(String id, String objectId, JSONObject author, String message) {
            this.id = id;
            this.objectId = objectId;
            this.author = author;
            this.message = message;
        }
    }

    private final AppBackend backend;
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final Map<String, Set<String>> follows = new LinkedHashMap<>();   // user id -> followed ids
    private final Map<String, List<Comment>> playlistComments = new LinkedHashMap<>();  // playlist id -> comments
    private final List<JSONObject> reports = new ArrayList<>();
    private final Map<String, byte[]> pictures = new LinkedHashMap<>();   // attachment id -> uploaded picture
    private int lastId;

    private SocialActions(AppBackend backend) {
        this.backend = backend;
    }

    static void register(AppBackend backend) {
        SocialActions social = new SocialActions(backend);
        backend.social = social;
        backend.action("SocialFeed", social::socialFeed);
        backend.action("socialFeed", social::socialFeed);
        // Accounts are the social part's users; other ids (the catalog's DJs) stay with the handlers
        // registered before.
        AppBackend.Action catalogFollow = backend.actionOf("followUser");
        AppBackend.Action catalogUnfollow = backend.actionOf("unfollowUser");
        AppBackend.Action catalogUserInfo = backend.actionOf("getUserInfo");
        backend.action("followUser", params -> catalogFollow == null || backend.userById(params.getOrDefault("id", "")) != null
                ? social.follow(params, true) : catalogFollow.handle(params));
        backend.action("unfollowUser", params -> catalogUnfollow == null || backend.userById(params.getOrDefault("id", "")) != null
                ? social.follow(params, false) : catalogUnfollow.handle(params));
        AppBackend.Action catalogSearch = backend.actionOf("searchVideo");
        backend.action("searchVideo", params -> "Episodes".equals(params.get("category"))
                ? social.searchEpisodes(params) : catalogSearch.handle(params));
        backend.action("getPlaylistComments", social::getPlaylistComments);
        backend.action("CommentPlaylist", social::commentPlaylist);
        backend.action("deletePlaylistComments", social::deletePlaylistComments);
        backend.action("reportViolation", social::reportViolation);
        backend.action("social-feed/reportComment", social::reportComment);
        backend.action("getUserInfo", params -> catalogUserInfo == null || backend.userById(params.getOrDefault("userId", "")) != null
                ? social.getUserInfo(params) : catalogUserInfo.handle(params));
        backend.action("getMyFollowing", social::getMyFollowing);
        backend.action("syncEpisodes", social::syncEpisodes);
        backend.action("social-feed/attachment/image", social::uploadPicture);
        backend.action("attachment", params -> social.pictures.containsKey(params.getOrDefault("id", ""))
                ? new AppBackend.Reply(200, new JSONObject(), social.pictures.get(params.get("id")),
                        social.pictures.get(params.get("id"))[0] == (byte) 0x89 ? "image/png" : "image/jpeg")
                : AppBackend.fail("attachment", 404, "no attachment " + params.get("id")));
        AppBackend.Action vector = backend.actionOf("getVector");
        backend.action("getVector", params -> "followInfo".equals(params.get("type"))
                ? social.followers(params.getOrDefault("vectorId", "")) : vector.handle(params));
    }

    /**
     * getVector?type=followInfo&vectorId=<user or artist id>: the accounts that follow the user, or
     * whose library follows the artist, as user rows ("dj").
     */
    private AppBackend.Reply followers(String id) throws JSONException {
        JSONArray items = new JSONArray();
        for (Map.Entry<String, Set<String>> follower : follows.entrySet()) {
            if (follower.getValue().contains(id)) {
                items.put(backend.userById(follower.getKey()).put("type", "dj"));
            }
        }
        for (String user : backend.library.followers(id)) {
            JSONObject account = backend.userOf(user);
            if (account != null) items.put(account.put("type", "dj"));
        }
        return AppBackend.ok("getVector", new JSONObject().put("id", id).put("items", items));
    }

    /**
     * The post of a podcast episode, whose comments are the episode's (made on first use, by the
     * podcast as author): {postId, commentCount}.
     */
    JSONObject episodePost(String episodeId, JSONObject podcast, JSONObject episode) throws JSONException {
        Post post = posts.computeIfAbsent("episode-" + episodeId, id -> new Post(id, "podcastEpisode", podcast,
                new JSONObject(java.util.Map.of("episode", episode)), null, ""));
        return new JSONObject().put("postId", post.id).put("commentCount", post.comments.size());
    }

    /**
     * syncEpisodes (POST {idGuids: [{id, guid}]}): each episode's comment count and likes (the
     * reactions on the post that holds its comments; none before it has one).
     */
    private AppBackend.Reply syncEpisodes(Map<String, String> params) throws JSONException {
        JSONArray idGuids = new JSONArray(params.getOrDefault("idGuids", "[]"));
        JSONArray items = new JSONArray();
        for (int i = 0; i < idGuids.length(); i++) {
            String guid = idGuids.getJSONObject(i).optString("guid");
            Post post = posts.get("episode-" + guid.substring(guid.indexOf('-') + 1));
            items.put(new JSONObject().put("guid", guid).put("commentCount", post == null ? 0 : post.comments.size())
                    .put("likeCount", post == null ? 0 : post.reactions.size()));
        }
        return AppBackend.ok("syncEpisodes", new JSONObject().put("items", items));
    }

    /** followUser / unfollowUser?id=...: the caller follows (or stops following) that user. */
    private AppBackend.Reply follow(Map<String, String> params, boolean follow) throws JSONException {
        String action = follow ? "followUser" : "unfollowUser";
        JSONObject me = backend.userOf(params.getOrDefault("accessToken", ""));
        if (me == null) {
            return AppBackend.fail(action, 401, "login required");
        }
        String id = params.getOrDefault("id", "");
        if (backend.userById(id) == null || id.equals(me.getString("id"))) {
            return AppBackend.fail(action, 404, "no other user " + id);
        }
        Set<String> followed = follows.computeIfAbsent(me.getString("id"), k -> new LinkedHashSet<>());
        if (follow) {
            followed.add(id);
        } else {
            followed.remove(id);
        }
        return AppBackend.ok(action, new JSONObject().put("id", id).put("follow", follow));
    }

    /** getMyFollowing?part=all: whom the caller follows, the accounts then the artists, as rows ("dj"). */
    private AppBackend.Reply getMyFollowing(Map<String, String> params) throws JSONException {
        JSONObject me = backend.userOf(params.getOrDefault("accessToken", ""));
        if (me == null) {
            return AppBackend.fail("getMyFollowing", 401, "not signed in");
        }
        JSONObject info = getUserInfo(Map.of("userId", me.getString("id"))).body.getJSONObject("getUserInfo");
        JSONArray items = info.getJSONArray("followingUserDetail");
        JSONArray artists = info.getJSONArray("followingArtistDetail");
        for (int i = 0; i < artists.length(); i++) {
            items.put(artists.get(i));
        }
        return AppBackend.ok("getMyFollowing", new JSONObject().put("items", items));
    }

    /**
     * getUserInfo?userId=...: the user's name, followers and the users they follow (as the
     * profile page reads them), with the playlists, liked songs, subscriptions and artists the account synced.
     */
    private AppBackend.Reply getUserInfo(Map<String, String> params) throws JSONException {
        String id = params.getOrDefault("userId", "");
        JSONObject user = backend.userById(id);
        if (user == null) {
            return AppBackend.fail("getUserInfo", 404, "no user " + id);
        }
        int followers = 0;
        for (Set<String> followed : follows.values()) {
            if (followed.contains(id)) {
                followers++;
            }
        }
        JSONArray following = new JSONArray();
        for (String other : follows.getOrDefault(id, Set.of())) {
            following.put(backend.userById(other).put("type", "dj"));
        }
        // What the account synced: its liked songs (catalog songs by YouTube id), subscriptions and artists.
        JSONObject library = backend.library.ofAccount(id);
        JSONArray likedMusic = new JSONArray();
        JSONArray artists = new JSONArray();
        if (library != null) {
            JSONArray likes = library.getJSONArray("likes");
            for (int i = 0; i < likes.length(); i++) {
                JSONObject song = backend.songsByYtId.get(likes.getString(i));
                if (song != null) {
                    likedMusic.put(BrowseActions.musicJson(song));
                }
            }
            JSONArray artistIds = library.getJSONArray("follows");
            for (int i = 0; i < artistIds.length(); i++) {
                JSONObject artist = ArtistActions.ARTISTS.get(artistIds.getString(i));
                if (artist != null) {
                    artists.put(new JSONObject().put("type", "dj").put("id", artist.getString("id"))
                            .put("name", artist.getString("name")).put("title", artist.getString("name")));
                }
            }
        }
        return AppBackend.ok("getUserInfo", new JSONObject()
                .put("id", id)
                .put("name", user.getString("name"))
                .put("imageUrl", user.getString("thumbnail"))
                .put("followerCount", followers)
                .put("followingUserDetail", following)
                .put("followingArtistDetail", artists)
                .put("likedMusic", likedMusic)
                .put("likedMusicListId", LibraryActions.LIKED_MUSIC + id)
                .put("playlists", library == null || library.getJSONObject("playlists").names() == null
                        ? new JSONArray() : library.getJSONObject("playlists").names())
                .put("subsPlaylists", library == null ? new JSONArray() : library.getJSONArray("subscriptions")));
    }

    // --- playlist comments and reports ---

    /** getPlaylistComments?playlistId&skip&limit: a page of the playlist's comments, newest first. */
    private AppBackend.Reply getPlaylistComments(Map<String, String> params) throws JSONException {
        JSONObject me = backend.userOf(params.getOrDefault("accessToken", ""));
        List<Comment> thread = playlistComments.getOrDefault(params.getOrDefault("playlistId", ""), List.of());
        int skip = Integer.parseInt(params.getOrDefault("skip", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "100"));
        JSONArray items = new JSONArray();
        for (int i = thread.size() - 1 - skip; i >= 0 && items.length() < limit; i--) {
            Comment comment = thread.get(i);
            items.put(new JSONObject()
                    .put("commentId", comment.id)
                    .put("id", comment.author.getString("id"))
                    .put("name", comment.author.getString("name"))
                    .put("url", "")
                    .put("text", comment.message)
                    .put("timestamp", comment.createdAt)
                    .put("deletable", me != null && comment.author.getString("id").equals(me.getString("id"))));
        }
        return new AppBackend.Reply(200, new JSONObject().put("getPlaylistComments", items));
    }

    /**
     * CommentPlaylist?playlistId&comment: the caller's comment on a catalog playlist; it also goes
     * into the feeds as the caller's activity (feedType commentPlaylist).
     */
    private AppBackend.Reply commentPlaylist(Map<String, String> params) throws JSONException {
        JSONObject me = backend.userOf(params.getOrDefault("accessToken", ""));
        String playlistId = params.getOrDefault("playlistId", "");
        String message = params.getOrDefault("comment", "").trim();
        if (me == null) {
            return AppBackend.fail("commentPlaylist", 401, "login required");
        }
        JSONObject playlist = backend.playlists.stream().filter(p -> playlistId.equals(p.optString("id"))).findFirst().orElse(null);
        if (message.isEmpty() || playlist == null) {
            return new AppBackend.Reply(400, new JSONObject().put("commentPlaylist", false));
        }
        Comment comment = new Comment("comment" + (++lastId), playlistId, me, message);
        playlistComments.computeIfAbsent(playlistId, k -> new ArrayList<>()).add(comment);
        Post activity = new Post("post" + (++lastId), "commentPlaylist", me,
                new JSONObject().put("playlist", backend.playlistJson(playlist)), null, message);
        posts.put(activity.id, activity);
        return new AppBackend.Reply(200, new JSONObject().put("commentPlaylist", true));
    }

    /** deletePlaylistComments?playlistId&commentIds (comma-separated): the caller's own comments only. */
    private AppBackend.Reply deletePlaylistComments(Map<String, String> params) throws JSONException {
        JSONObject me = backend.userOf(params.getOrDefault("accessToken", ""));
        List<Comment> thread = playlistComments.getOrDefault(params.getOrDefault("playlistId", ""), new ArrayList<>());
        List<String> ids = List.of(params.getOrDefault("commentIds", "").split(","));
        boolean removed = me != null && thread.removeIf(c -> ids.contains(c.id) && c.author.optString("id").equals(me.optString("id")));
        return AppBackend.ok("deletePlaylistComments", new JSONObject().put("success", removed));
    }

    /** reportViolation?targetUserId&reason (type_reason): kept for review; the reported user must exist. */
    private AppBackend.Reply reportViolation(Map<String, String> params) throws JSONException {
        JSONObject me = backend.userOf(params.getOrDefault("accessToken", ""));
        String target = params.getOrDefault("targetUserId", "");
        String reason = params.getOrDefault("reason", "");
        if (me == null) {
            return AppBackend.fail("reportViolation", 401, "login required");
        }
        if (backend.userById(target) == null || !reason.matches("[a-z]+_(spam|sexual|violent|hateful)")) {
            return AppBackend.fail("reportViolation", 400, "no user " + target + " or unknown reason " + reason);
        }
        reports.add(new JSONObject().put("by", me.getString("id")).put("targetUserId", target).put("reason", reason));
        return AppBackend.ok("reportViolation", new JSONObject().put("reports", reports.size()));
    }

    /** social-feed/reportComment?commentId: a report of the comment, kept for review. */
    private AppBackend.Reply reportComment(Map<String, String> params) throws JSONException {
        JSONObject me = backend.userOf(params.getOrDefault("accessToken", ""));
        String commentId = params.getOrDefault("commentId", "");
        if (me == null) {
            return AppBackend.fail("social-feed/reportComment", 401, "login required");
        }
        if (!comments.containsKey(commentId)) {
            return AppBackend.fail("social-feed/reportComment", 404, "no comment " + commentId);
        }
        reports.add(new JSONObject().put("by", me.getString("id")).put("commentId", commentId));
        return AppBackend.ok("social-feed/reportComment", new JSONObject().put("reports", reports.size()));
    }

    /**
     * social-feed/attachment/image (a POSTed picture): kept for a post of the caller; answers its
     * attachmentId. No caller: 401; not a picture: 400.
     */
    private AppBackend.Reply uploadPicture(Map<String, String> params) throws JSONException {
        byte[] picture = params.getOrDefault("body", "").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        if (backend.userOf(params.getOrDefault("accessToken", "")) == null) {
            return AppBackend.fail("social-feed/attachment/image", 401, "login required");
        }
        if (readPicture(picture) == null) {
            return AppBackend.fail("social-feed/attachment/image", 400, "not a picture");
        }
        String id = "attachment" + (++lastId);
        pictures.put(id, picture);
        return AppBackend.ok("social-feed/attachment/image", new JSONObject().put("attachmentId", id));
    }

    /** The picture the bytes hold (its width and height are read), or null when they hold none. */
    private static java.awt.image.BufferedImage readPicture(byte[] picture) {
        try {
            return javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(picture));
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** The posts of a page channel's manager, newest first: those for its sponsors, or the others. */
    JSONArray channelPosts(String channelId, boolean sponsors, JSONObject me) throws JSONException {
        JSONArray items = new JSONArray();
        List<Post> all = new ArrayList<>(posts.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            if (channelId.equals(all.get(i).channelId) && all.get(i).sponsorsOnly == sponsors) {
                items.put(postJson(all.get(i), me));
            }
        }
        return items;
    }

    /** Every episode of the podcast catalog (stubs/data/podcasts.json), as the episode picker and posts show it. */
    private List<JSONObject> episodes() throws JSONException {
        List<JSONObject> episodes = new ArrayList<>();
        try {
            for (JSONObject podcast : AppBackend.readList("podcasts.json")) {
                JSONArray list = podcast.getJSONArray("episodes");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject episode = list.getJSONObject(i);
                    episodes.add(new JSONObject()
                            .put("mbId", podcast.getString("id"))
                            .put("guid", "guid-" + episode.getString("id"))
                            .put("episode_id", episode.getString("id"))
                            .put("title", episode.getString("title"))
                            .put("podcastTitle", podcast.getString("title"))
                            .put("duration", episode.getInt("duration")));
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return episodes;
    }

    /** searchVideo?category=Episodes&q=...: the episodes whose title or podcast's title holds the query. */
    private AppBackend.Reply searchEpisodes(Map<String, String> params) throws JSONException {
        String term = params.getOrDefault("q", "").trim().toLowerCase(java.util.Locale.ROOT);
        if (term.isEmpty()) {
            return AppBackend.fail("searchVideo", 400, "q missing");
        }
        JSONArray items = new JSONArray();
        for (JSONObject episode : episodes()) {
            if ((episode.getString("title") + " " + episode.getString("podcastTitle")).toLowerCase(java.util.Locale.ROOT).contains(term)) {
                items.put(episode.put("type", "episode"));
            }
        }
        return AppBackend.ok("searchVideo", new JSONObject().put("items", items));
    }

    private AppBackend.Reply socialFeed(Map<String, String> params) throws JSONException {
        String action = params.getOrDefault("action", "");
        JSONObject me = backend.userOf(params.getOrDefault("accessToken", ""));
        switch (action) {
            case "queryWallFeeds":
                return feed(wall(me), me);
            case "queryAllTopicFeeds":
            case "queryTopicFeeds":
                return feed(popular(params.get("topicId")), me);
            case "queryAllPinnedTopicFeeds":
            case "queryPinnedTopicFeeds":
                return feed(new ArrayList<>(), me);
            case "queryUserFeeds":
                return feed(byUser(params.getOrDefault("userId", me == null ? "" : me.getString("id"))), me);
            case "getPost":
                return getPost(params, me);
            case "queryObjectComments":
                return queryObjectComments(params, me);
            case "queryObjectReactions":
                return queryObjectReactions(params);
            case "getComment": {
                Comment comment = comments.get(params.getOrDefault("commentId", ""));
                if (comment == null) {
                    return AppBackend.fail("socialFeed", 404, "no comment " + params.get("commentId"));
                }
                return AppBackend.ok("socialFeed", commentJson(comment, me));
            }
            default:
                break;
        }
        if (me == null) {
            return AppBackend.fail("socialFeed", 401, "login required for " + action);
        }
        switch (action) {
            case "newPost":
            case "shareMusic":
            case "sharePlaylist":
            case "sharePodcastEpisode":
                return newPost(action, params, me);
            case "editPost":
                return editPost(params, me);
            case "deletePost":
                return deletePost(params, me);
            case "comment":
                return comment(params, me);
            case "react":
                return react(params, me);
            case "editComment":
                return editComment(params, me);
            case "deleteComments":
                return deleteComments(params, me);
            default:
                return AppBackend.fail("socialFeed", 400, "unknown social action: " + action);
        }
    }

    // --- feeds ---

    private List<Post> wall(JSONObject me) throws JSONException {
        List<Post> chosen = new ArrayList<>();
        if (me == null) {
            return chosen;
        }
        String myId = me.getString("id");
        Set<String> followed = follows.getOrDefault(myId, Set.of());
        for (Post post : posts.values()) {
            String author = post.author.getString("id");
            if (author.equals(myId) || followed.contains(author)) {
                chosen.add(0, post);
            }
        }
        return chosen;
    }

    private List<Post> popular(String topicId) {
        List<Post> chosen = new ArrayList<>();
        for (Post post : posts.values()) {
            if (topicId == null || topicId.equals(post.topicId)) {
                chosen.add(post);
            }
        }
        chosen.sort(Comparator.comparingInt((Post p) -> likes(p.reactions) + p.comments.size()).reversed());
        return chosen;
    }

    private List<Post> byUser(String userId) throws JSONException {
        List<Post> chosen = new ArrayList<>();
        for (Post post : posts.values()) {
            if (post.author.getString("id").equals(userId)) {
                chosen.add(0, post);
            }
        }
        return chosen;
    }

    /** One page holds the whole list: "next" is left out, which ends the app's paging. */
    private AppBackend.Reply feed(List<Post> chosen, JSONObject me) throws JSONException {
        JSONArray items = new JSONArray();
        for (Post post : chosen) {
            items.put(postJson(post, me));
        }
        return AppBackend.ok("socialFeed", new JSONObject().put("items", items));
    }

    private AppBackend.Reply getPost(Map<String, String> params, JSONObject me) throws JSONException {
        Post post = posts.get(params.getOrDefault("postId", ""));
        if (post == null) {
            return AppBackend.fail("socialFeed", 404, "no post " + params.get("postId"));
        }
        return AppBackend.ok("socialFeed", postJson(post, me)
                .put("postType", post.type)
                .put("postId", post.id));
    }

    // --- writing posts ---

    private AppBackend.Reply newPost(String action, Map<String, String> params, JSONObject me) throws JSONException {
        String message = params.getOrDefault("message", "").trim();
        JSONObject media = new JSONObject();
        String type;
        switch (action) {
            case "shareMusic": {
                String ytId = new JSONObject(params.getOrDefault("music", "{}")).optString("f");
                JSONObject song = backend.songsByYtId.get(ytId);
                if (song == null) {
                    return AppBackend.fail("socialFeed", 404, "no song with ytId " + ytId);
                }
                media.put("music", new JSONObject()
                        .put("id", song.getString("id"))
                        .put("title", song.getString("title"))
                        .put("artist", song.getString("artist"))
                        .put("ytId", ytId)
                        .put("duration", song.optInt("duration"))
                        .put("thumbnail", AppBackend.thumbnail(song)));
                type = "shareMusic";
                break;
            }
            case "sharePlaylist": {
                String playlistId = params.getOrDefault("playlistId", "");
                JSONObject playlist = null;
                for (JSONObject candidate : backend.playlists) {
                    if (candidate.getString("id").equals(playlistId)) {
                        playlist = candidate;
                    }
                }
                if (playlist == null) {
                    return AppBackend.fail("socialFeed", 404, "no playlist " + playlistId);
                }
                media.put("playlist", backend.playlistJson(playlist));
                type = "sharePlaylist";
                break;
            }
            case "sharePodcastEpisode": {
                JSONObject chosen = new JSONObject(params.getOrDefault("episode", "{}"));
                JSONObject episode = null;
                for (JSONObject candidate : episodes()) {
                    if (candidate.getString("mbId").equals(chosen.optString("podcastId"))
                            && candidate.getString("guid").equals(chosen.optString("guid"))) {
                        episode = candidate;
                    }
                }
                if (episode == null) {
                    return AppBackend.fail("socialFeed", 404, "no episode " + chosen);
                }
                media.put("episode", episode.put("type", "episode"));
                type = "sharePodcastEpisode";
                break;
            }
            default:
                if (message.isEmpty() && !params.containsKey("attachments")) {
                    return AppBackend.fail("socialFeed", 400, "empty post");
                }
                type = "regular";
                break;
        }
        Post post = new Post("post" + (++lastId), type, me, media, params.get("topicId"), message);
        JSONArray attached = new JSONArray(params.getOrDefault("attachments", "[]"));
        for (int i = 0; i < attached.length(); i++) {
            String id = attached.getJSONObject(i).optString("attachmentId");
            if (!pictures.containsKey(id)) {
                return AppBackend.fail("socialFeed", 400, "no attachment " + id);
            }
            java.awt.image.BufferedImage picture = readPicture(pictures.get(id));
            post.attachments.put(new JSONObject().put("type", "image").put("attachmentId", id).put("fileUrl", "{server}attachment?id=" + id)
                    .put("width", picture.getWidth()).put("height", picture.getHeight()));
        }
        post.channelId = params.get("channelId");
        post.sponsorsOnly = params.containsKey("audiences");
        posts.put(post.id, post);
        return AppBackend.ok("socialFeed", new JSONObject().put("postId", post.id));
    }

    private AppBackend.Reply editPost(Map<String, String> params, JSONObject me) throws JSONException {
        Post post = ownPost(params, me);
        if (post == null) {
            return AppBackend.fail("socialFeed", 403, "not your post: " + params.get("postId"));
        }
        String message = new JSONObject(params.getOrDefault("data", "{}")).optString("message").trim();
        if (message.isEmpty() && post.media.length() == 0) {
            return AppBackend.fail("socialFeed", 400, "empty post");
        }
        post.message = message;
        return AppBackend.ok("socialFeed", postJson(post, me));
    }

    /** deletePost with postIds (the body the app sends) or postId: the author's own posts only, all or none. */
    private AppBackend.Reply deletePost(Map<String, String> params, JSONObject me) throws JSONException {
        JSONArray ids = params.containsKey("postIds") ? new JSONArray(params.get("postIds"))
                : new JSONArray().put(params.getOrDefault("postId", ""));
        List<Post> chosen = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            Post post = posts.get(ids.getString(i));
            if (post == null || !post.author.getString("id").equals(me.getString("id"))) {
                return AppBackend.fail("socialFeed", 403, "not your post: " + ids.getString(i));
            }
            chosen.add(post);
        }
        for (Post post : chosen) {
            posts.remove(post.id);
        }
        return AppBackend.ok("socialFeed", new JSONObject().put("postIds", ids).put("deleted", true));
    }

    private Post ownPost(Map<String, String> params, JSONObject me) throws JSONException {
        Post post = posts.get(params.getOrDefault("postId", ""));
        return post != null && post.author.getString("id").equals(me.getString("id")) ? post : null;
    }

    // --- comments and reactions ---

    private AppBackend.Reply comment(Map<String, String> params, JSONObject me) throws JSONException {
        String objectId = params.getOrDefault("objectId", "");
        String message = params.getOrDefault("message", "").trim();
        if (message.isEmpty()) {
            return AppBackend.fail("socialFeed", 400, "empty comment");
        }
        List<Comment> thread = thread(params.get("type"), objectId);
        if (thread == null) {
            return AppBackend.fail("socialFeed", 404, "nothing to comment: " + objectId);
        }
        Comment comment = new Comment("comment" + (++lastId), objectId, me, message);
        thread.add(comment);
        comments.put(comment.id, comment);
        if (!"comment".equals(params.get("type"))) {
            tellAuthor(posts.get(objectId), me, " commented on your post: " + message);
        }
        return AppBackend.ok("socialFeed", commentJson(comment, me));
    }

    /** editComment?commentId (POST {message}): the author's own comment gets the new text. */
    private AppBackend.Reply editComment(Map<String, String> params, JSONObject me) throws JSONException {
        Comment comment = comments.get(params.getOrDefault("commentId", ""));
        String message = params.getOrDefault("message", "").trim();
        if (comment == null || !comment.author.getString("id").equals(me.getString("id"))) {
            return AppBackend.fail("socialFeed", 403, "not your comment: " + params.get("commentId"));
        }
        if (message.isEmpty()) {
            return AppBackend.fail("socialFeed", 400, "empty comment");
        }
        comment.message = message;
        return AppBackend.ok("socialFeed", commentJson(comment, me));
    }

    /** deleteComments (POST commentIds): the author's own comments leave their post or comment, all or none. */
    private AppBackend.Reply deleteComments(Map<String, String> params, JSONObject me) throws JSONException {
        JSONArray ids = new JSONArray(params.getOrDefault("commentIds", "[]"));
        List<Comment> chosen = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            Comment comment = comments.get(ids.getString(i));
            if (comment == null || !comment.author.getString("id").equals(me.getString("id"))) {
                return AppBackend.fail("socialFeed", 403, "not your comment: " + ids.getString(i));
            }
            chosen.add(comment);
        }
        for (Comment comment : chosen) {
            thread(comments.containsKey(comment.objectId) ? "comment" : "post", comment.objectId).remove(comment);
            comments.remove(comment.id);
        }
        return AppBackend.ok("socialFeed", new JSONObject().put("commentIds", ids).put("deleted", true));
    }

    /** The comments on a post, or the replies to a comment (type "comment"); null when there is no such object. */
    private List<Comment> thread(String type, String objectId) {
        if ("comment".equals(type)) {
            Comment parent = comments.get(objectId);
            return parent == null ? null : parent.replies;
        }
        Post post = posts.get(objectId);
        return post == null ? null : post.comments;
    }

    private AppBackend.Reply queryObjectComments(Map<String, String> params, JSONObject me) throws JSONException {
        String objectId = params.getOrDefault("objectId", "");
        List<Comment> thread = thread(params.get("type"), objectId);
        if (thread == null) {
            return AppBackend.fail("socialFeed", 404, "no such object: " + objectId);
        }
        JSONArray items = new JSONArray();
        for (int i = thread.size() - 1; i >= 0; i--) {
            items.put(commentJson(thread.get(i), me));
        }
        return AppBackend.ok("socialFeed", new JSONObject().put("items", items));
    }

    /** queryObjectReactions(objectId): who reacted to the post or comment, and how. */
    private AppBackend.Reply queryObjectReactions(Map<String, String> params) throws JSONException {
        String objectId = params.getOrDefault("objectId", "");
        Map<String, String> reactions = posts.containsKey(objectId) ? posts.get(objectId).reactions
                : comments.containsKey(objectId) ? comments.get(objectId).reactions : null;
        if (reactions == null) {
            return AppBackend.fail("socialFeed", 404, "no such object: " + objectId);
        }
        JSONArray items = new JSONArray();
        for (Map.Entry<String, String> reaction : reactions.entrySet()) {
            items.put(new JSONObject()
                    .put("operatorType", "user")
                    .put("operator", backend.userById(reaction.getKey()))
                    .put("mode", reaction.getValue()));
        }
        return AppBackend.ok("socialFeed", new JSONObject().put("items", items));
    }

    private AppBackend.Reply react(Map<String, String> params, JSONObject me) throws JSONException {
        String objectId = params.getOrDefault("objectId", "");
        String mode = params.getOrDefault("mode", "null");
        Map<String, String> reactions;
        if ("comment".equals(params.get("type"))) {
            Comment comment = comments.get(objectId);
            reactions = comment == null ? null : comment.reactions;
        } else {
            Post post = posts.get(objectId);
            reactions = post == null ? null : post.reactions;
        }
        if (reactions == null) {
            return AppBackend.fail("socialFeed", 404, "no such object: " + objectId);
        }
        if (mode.equals("null") || mode.isEmpty()) {
            reactions.remove(me.getString("id"));
        } else if (reactions.put(me.getString("id"), mode) == null && !"comment".equals(params.get("type"))) {
            tellAuthor(posts.get(objectId), me, " reacted to your post");
        }
        return AppBackend.ok("socialFeed", new JSONObject()
                .put("updatedCount", counts(reactions))
                .put("current", reactions.getOrDefault(me.getString("id"), "null")));
    }

    /**
     * A push to the post's author (unless the author acts): its text, and the post's link that the
     * app opens from the notification or the mailbox.
     */
    private void tellAuthor(Post post, JSONObject actor, String what) throws JSONException {
        String authorId = post.author.getString("id");
        if (!authorId.equals(actor.getString("id"))) {
            backend.push(authorId, new JSONObject()
                    .put("message", actor.getString("name") + what)
                    .put("url", "https://www.musicapp.example/social-feed/post/" + post.id));
        }
    }

    // --- shapes ---

    private JSONObject postJson(Post post, JSONObject me) throws JSONException {
        boolean mine = me != null && post.author.getString("id").equals(me.getString("id"));
        JSONObject data = new JSONObject(post.media.toString())
                .put("user", post.author)
                .put("message", post.message);
        JSONArray preview = new JSONArray();
        for (int i = Math.max(0, post.comments.size() - 2); i < post.comments.size(); i++) {
            preview.put(commentJson(post.comments.get(i), me));
        }
        return new JSONObject()
                .put("type", "socialFeed")
                .put("feedType", post.type)
                .put("postIds", new JSONArray().put(post.id))
                .put("collapseId", post.id)
                .put("topicId", post.topicId == null ? JSONObject.NULL : post.topicId)
                .put("feature", new JSONObject()
                        .put("reaction", true)
                        .put("comment", true)
                        .put("deletable", mine)
                        .put("editable", mine)
                        .put("curatable", false))
                .put("myReactionMode", me == null ? "null" : post.reactions.getOrDefault(me.getString("id"), "null"))
                .put("reaction", counts(post.reactions))
                .put("commentCount", post.comments.size())
                .put("updatedAt", post.createdAt)
                .put("previewComments", preview)
                .put("attachments", post.attachments)
                .put("data", data);
    }

    private JSONObject commentJson(Comment comment, JSONObject me) throws JSONException {
        boolean mine = me != null && comment.author.getString("id").equals(me.getString("id"));
        return new JSONObject()
                .put("type", "socialFeedComment")
                .put("commentId", comment.id)
                .put("objectId", comment.objectId)
                .put("message", comment.message)
                .put("createdAt", comment.createdAt)
                .put("operator", comment.author)
                .put("commentCount", comment.replies.size())
                .put("feature", new JSONObject().put("editable", mine).put("deletable", mine))
                .put("reaction", counts(comment.reactions))
                .put("myReactionMode", me == null ? "null" : comment.reactions.getOrDefault(me.getString("id"), "null"));
    }

    private static JSONObject counts(Map<String, String> reactions) throws JSONException {
        JSONObject counts = new JSONObject();
        for (String mode : new LinkedHashSet<>(reactions.values())) {
            int n = 0;
            for (String m : reactions.values()) {
                if (m.equals(mode)) {
                    n++;
                }
            }
            counts.put(mode, n);
        }
        return counts;
    }

    private static int likes(Map<String, String> reactions) {
        return reactions.size();
    }
}
