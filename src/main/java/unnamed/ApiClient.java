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

    private static final OkHttpClient httpClient = new OkHttpClient();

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
}
