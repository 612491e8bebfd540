package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import lanmevia.mb32.MyApplication;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import java.util.Iterator;
import okhttp3.Response;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import okhttp3.FormBody;
import java.util.List;

/**
 * The app's backend. Every endpoint is an action name under baseUrl, called with GET and the
 * common query parameters (see getApiUrl); callers append their own "&key=value" pairs. Each
 * answer is a JSON object keyed by the action name, read by a NetworkResponseCallback.
 */
public class ApiClient {

    /**
     * Replaced at run time from the backup server config (ServerConfigCallback). The system
     * property "apiserver.url" points the app at another server, e.g. a local stand-in.
     */
    public static String baseUrl = System.getProperty("apiserver.url", "https://server.example/");

    public static final OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(new CrawlRetryInterceptor()).build();

    /**
     * Sends a GET for url on OkHttp's dispatcher; the callback runs on a background thread. A
     * url that cannot be parsed (an empty baseUrl, say) reaches the callback as a failure.
     */
    public static void get(String url, Callback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(null, new IOException("Bad url: " + url, e));
            return;
        }
        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * Sends json as the body of a POST to url; the callback runs as for get.
     */
    public static void postJson(String url, JSONObject json, Callback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())).build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(null, new IOException("Bad url: " + url, e));
            return;
        }
        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * The URL of an action with the common parameters, read from the application's settings.
     */
    public static String getApiUrl(String action) {
        return getApiUrl(MyApplication.appContext, action);
    }

    /**
     * baseUrl + action + "?" + the common parameters: the locale (stored URL-encoded), the
     * persistent device id and, while the user is logged in, the access token.
     */
    public static String getApiUrl(Context context, String action) {
        StringBuilder url = new StringBuilder(baseUrl).append(action)
                .append("?locale=").append(Preferences.getString(context, "locale", ""))
                .append("&uuid=").append(Uri.encode(Preferences.getString(context, "uniqueuuidv2", "")));
        if (ApiRequests.isLoggedIn(context)) {
            url.append("&accessToken=").append(Uri.encode(ApiRequests.getAccessToken(context)));
        }
        return url.toString();
    }

    /**
     * The popular search terms shown before the user types (action getPopularSearchedTerms).
     */
    public static String buildRequestUrl(Context context) {
        return getApiUrl(context, "getPopularSearchedTerms");
    }

    /**
     * Reports an app start with the (already URL-encoded) locale, the persistent id and the
     * experiment group. Nothing waits for the answer.
     */
    public static void sendStartupData(String locale, String uuid, String group) {
        String url = baseUrl + "startup?locale=" + locale + "&uuid=" + Uri.encode(uuid) + "&group=" + Uri.encode(group);
        get(url, new NetworkResponseCallback(null, true, false));
    }

    /**
     * The GET URL of a request described as JSON ({"api": action, "args": {...}}, as the server
     * returns it under "next" for the following page): the action's URL with each argument
     * appended as "&key=value". Null for a null request, "" for one that names no action.
     */
    public static String buildRequest(Context context, JSONObject request) {
        if (request == null) {
            return null;
        }
        if (request.optString("api", "").isEmpty()) {
            return "";
        }
        StringBuilder url = new StringBuilder(getApiUrl(context, request.optString("api")));
        JSONObject args = request.optJSONObject("args");
        if (args != null) {
            Iterator<String> keys = args.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                url.append('&').append(Uri.encode(key)).append('=').append(Uri.encode(args.optString(key)));
            }
        }
        return url.toString();
    }

    /**
     * URL that adds a comment (message in the POST body) to a social post.
     */
    public static String getCommentUrl(Context context, String postId) {
        return getApiUrl(context, "SocialFeed") + "&action=comment&objectId=" + Uri.encode(postId) + "&type=post";
    }

    /**
     * URL that takes the user's reaction off a social post.
     */
    public static String getUnreactUrl(Context context, String postId) {
        return getApiUrl(context, "SocialFeed") + "&action=react&objectId=" + Uri.encode(postId) + "&mode=null&type=post";
    }

    /**
     * URL that likes a comment.
     */
    public static String getLikeCommentUrl(Context context, String commentId) {
        return getApiUrl(context, "SocialFeed") + "&action=react&objectId=" + Uri.encode(commentId) + "&mode=like&type=comment";
    }

    /**
     * URL that takes the user's like off a comment.
     */
    public static String getUnlikeCommentUrl(Context context, String commentId) {
        return getApiUrl(context, "SocialFeed") + "&action=react&objectId=" + Uri.encode(commentId) + "&mode=null&type=comment";
    }

    /**
     * URL that deletes the social posts whose ids are in the POST body ("postIds").
     */
    public static String getDeletePostUrl(Context context) {
        return getApiUrl(context, "SocialFeed") + "&action=deletePost";
    }

    /**
     * URL that publishes a new social post (the post in the POST body).
     */
    public static String getNewPostUrl(Context context) {
        return getApiUrl(context, "SocialFeed") + "&action=newPost";
    }

    /**
     * URL of one page (limit comments from offset) of a playlist's comments (action getPlaylistComments,
     * the key its answer comes under).
     */
    public static String getPlaylistCommentsUrl(Context context, String playlistId, int offset, int limit) {
        return getApiUrl(context, "getPlaylistComments") + "&playlistId=" + Uri.encode(playlistId)
                + "&skip=" + offset + "&limit=" + limit;
    }

    /**
     * Sends body (a file, say) as the body of a POST to url; the callback runs as for get.
     */
    public static void postRequestBody(String url, RequestBody body, Callback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(null, new IOException("Bad url: " + url, e));
            return;
        }
        httpClient.newCall(request).enqueue(callback);
    }

    /** The thumbnail image of a video id, from the app's server (action image). */
    public static String getThumbnailUrl(String ytId) {
        return baseUrl + "image?id=" + ytId;
    }

    /**
     * URL that likes a social post (an episode's comment post, say).
     */
    public static String getLikeUrl(Context context, String postId) {
        return getApiUrl(context, "SocialFeed") + "&action=react&objectId=" + Uri.encode(postId) + "&mode=like&type=post";
    }

    /**
     * URL that makes the user follow (subscribe to) the podcast with this app podcast id.
     */
    public static String followPodcastUrl(String mbId) {
        return getApiUrl("subscribePodcast") + "&id=" + Uri.encode(mbId);
    }

    /**
     * URL that makes the user stop following the podcast with this app podcast id.
     */
    public static String unfollowPodcastUrl(String mbId) {
        return getApiUrl("unsubscribePodcast") + "&id=" + Uri.encode(mbId);
    }

    /**
     * URL of the podcast an episode belongs to, looked up by the episode id.
     */
    public static String getShowFromEpisodeUrl(String episodeId) {
        return getApiUrl("getPodcastByEpisode") + "&episodeId=" + Uri.encode(episodeId);
    }

    /**
     * URL of a podcast's details (getShow with this app podcast id; answer {"response": {"show"}}).
     */
    public static String showUrl(String podcastId) {
        return getApiUrl("getShow") + "&ids=" + Uri.encode(podcastId);
    }

    /**
     * URL of the pages of the podcasts with these app podcast ids, comma-separated (answer
     * {"getPodcasts": [...]}).
     */
    public static String podcastsUrl(String podcastIds) {
        return getApiUrl("getPodcasts") + "&ids=" + Uri.encode(podcastIds);
    }

    /**
     * URL of the first page of a podcast's episodes.
     */
    public static String episodesUrl(String podcastId) {
        return getApiUrl("getEpisodes") + "&id=" + Uri.encode(podcastId);
    }

    /**
     * URL of one page of the popular podcasts of a country, from offset.
     */
    public static String getPopularPodcastsUrl(String countryCode, int offset) {
        return getApiUrl("getItunesPopularPodcasts") + "&country=" + Uri.encode(countryCode) + "&offset=" + offset;
    }

    /**
     * URL that tells the server the user dislikes the podcast with this app podcast id (fewer like
     * it in recommendations).
     */
    public static String getDislikeUrl(String mbId) {
        return getApiUrl("dislikePodcast") + "&id=" + Uri.encode(mbId);
    }

    /**
     * URL of the podcast tab's home page (the recommended podcast sections).
     */
    public static String createPodcastRequest() {
        return getApiUrl("podcast/getPodcastDiscoverPage");
    }

    /**
     * Sends a GET for url and waits for the answer (call it off the main thread); null when the
     * request fails. The caller closes the response.
     */
    public static Response execute(String url) {
        try {
            return httpClient.newCall(new Request.Builder().url(url).build()).execute();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * True when the device has a connected network (the active network, as ConnectivityManager
     * reports it).
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The songs of one playlist (action getVector, type playlist, vectorId = the playlist id).
     */
    public static String getPlaylistUrl(Context context, String playlistId) {
        return getApiUrl(context, "getVector") + "&type=playlist&vectorId=" + Uri.encode(playlistId);
    }

    /**
     * The personalized push for the song being played (action getPersonalizedPush, parameters
     * videoId and playlistId; playlistId may be null).
     */
    public static String getPersonalizedPushUrl(String videoId, String playlistId) {
        String url = getApiUrl("getPersonalizedPush") + "&videoId=" + Uri.encode(videoId);
        if (playlistId != null) {
            url += "&playlistId=" + Uri.encode(playlistId);
        }
        return url;
    }

    /**
     * A song's details, its description among them (action getMusicByYoutubeId, parameter
     * youtubeId).
     */
    public static String songDescriptionUrl(String youtubeId) {
        return getApiUrl("getMusicByYoutubeId") + "&youtubeId=" + Uri.encode(youtubeId);
    }

    /**
     * The URL of a server-driven page by name ("Home", "Genres", "Library", "Sponsor", ...):
     * action getPage.
     */
    public static String getPageUrl(String pageName) {
        return getApiUrl("getPage") + "&page=" + Uri.encode(pageName);
    }

    /**
     * The URL of the Discover page's rows: action getDiscover.
     */
    public static String getDiscoverUrl(Context context) {
        return getApiUrl(context, "getDiscover");
    }

    /**
     * The URL of the radio station rows from offset on (30 a page): action radio/getRadioPage.
     */
    public static String getRadioPageUrl(int offset) {
        return getApiUrl("radio/getRadioPage") + "&offset=" + offset + "&limit=30";
    }

    /**
     * URL that subscribes the user to a playlist (action subscribePlaylist).
     */
    public static String subscribePlaylistUrl(Context context, String playlistId) {
        return getApiUrl(context, "subscribePlaylist") + "&id=" + Uri.encode(playlistId);
    }

    /**
     * URL that ends the user's subscription to a playlist (action unsubscribePlaylist).
     */
    public static String unsubscribePlaylistUrl(Context context, String playlistId) {
        return getApiUrl(context, "unsubscribePlaylist") + "&id=" + Uri.encode(playlistId);
    }

    /**
     * Where a crawled page is uploaded (gzip body, POST): action uploadCrawl with the crawler's
     * type and id.
     */
    public static String buildCrawlUploadUrl(Context context, String type, String id) {
        return getApiUrl(context, "uploadCrawl") + "&type=" + Uri.encode(type) + "&id=" + Uri.encode(id);
    }

    /**
     * Lyrics search for the window player (action searchLyrics, parameter q). The answer lists
     * hits as {"response":{"hits":[{"type":"song","result":{"url","full_title"}}]}}.
     */
    public static String createLyricsSearchRequest(String query) {
        return getApiUrl("searchLyrics") + "&q=" + Uri.encode(query);
    }

    /**
     * The lyrics of one song (action getLyrics, parameters title and url, the song's lyrics page).
     * The answer is {"getLyrics":{"lyrics":"..."}}.
     */
    public static String createLyricsRequest(String title, String url) {
        return getApiUrl("getLyrics") + "&title=" + Uri.encode(title) + "&url=" + Uri.encode(url);
    }

    /**
     * Sends a form (application/x-www-form-urlencoded) as the body of a POST to url; the callback
     * runs as for get.
     */
    public static void postForm(String url, FormBody form, Callback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).post(form).build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(null, new IOException("Bad url: " + url, e));
            return;
        }
        httpClient.newCall(request).enqueue(callback);
    }

    /** A form of the given field names and values (in order), form-encoded by OkHttp. */
    public static FormBody formBody(List<String> names, List<String> values) {
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < names.size(); i++) {
            builder.add(names.get(i), values.get(i));
        }
        return builder.build();
    }

    /**
     * URL that creates a playlist with this title for the user (mChangePlaylist create); the
     * answer's "mChangePlaylist" is the new playlist's id.
     */
    public static String createPlaylistUrl(Context context, String title) {
        return getApiUrl(context, "mChangePlaylist") + "&action=create&name=" + Uri.encode(title);
    }

    /**
     * URL the songs of a playlist are posted to (mChangePlaylist batchAdd; form music[i][t],
     * music[i][f]).
     */
    public static String playlistSongsUrl(Context context, String playlistId) {
        return getApiUrl(context, "mChangePlaylist") + "&action=batchAdd&id=" + Uri.encode(playlistId);
    }

    /**
     * URL the user's liked songs are posted to (form musics[i][t], musics[i][f]): likeMusic, or
     * unlikeMusic with remove.
     */
    public static String likedSongsUrl(Context context, boolean remove) {
        return getApiUrl(context, remove ? "unlikeMusic" : "likeMusic");
    }

    /**
     * The URL of the recommendations of a type ("music") (action getRecommendItems), seeded by
     * the given comma-separated music ids, playlist id, artist ids or genre; null or empty seeds
     * are left out.
     */
    public static String buildRecommendUrl(Context context, String type, String musicIds, String playlistId, String artistIds, String genre) {
        StringBuilder url = new StringBuilder(getApiUrl(context, "getRecommendItems")).append("&type=").append(Uri.encode(type));
        String[][] seeds = {{"musicId", musicIds}, {"playlistId", playlistId}, {"artistId", artistIds}, {"genre", genre}};
        for (String[] seed : seeds) {
            if (seed[1] != null && !seed[1].isEmpty())
                url.append('&').append(seed[0]).append('=').append(Uri.encode(seed[1]));
        }
        return url.toString();
    }


    /**
     * URL that makes the user follow an artist (action followArtist, &id=; the answer's "follow"
     * is true when done).
     */
    public static String followArtistUrl(Context context, String artistId) {
        return getApiUrl(context, "followArtist") + "&id=" + Uri.encode(artistId);
    }

    /**
     * URL of the users who subscribe to a playlist (action getSubsInfo, &playlistId=; answer
     * {"getSubsInfo":{"items":[user rows]}}).
     */
    public static String subscribersUrl(Context context, String playlistId) {
        return getApiUrl(context, "getSubsInfo") + "&playlistId=" + Uri.encode(playlistId);
    }

    /**
     * URL of one page of a vector (getVector): the rows of vectorId from row offset, as type ("dj",
     * "playlist", "vector"...).
     */
    public static String createVectorRequest(Context context, String vectorId, int offset, String type) {
        return getApiUrl(context, "getVector") + "&type=" + Uri.encode(type) + "&vectorId=" + Uri.encode(vectorId) + "&offset=" + offset;
    }
}
