package lanmevia.mb32;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import unnamed.Preferences;

/**
 * Base of the social tests: users sign in by email at the backend stand-in (the login mail's link
 * clicked); one of them is the app's user, the others act over HTTP as their own apps would.
 */
public abstract class SocialTestSupport extends AppTestSupport {

    /** A user signed in by email at the stand-in: the access token the apps send, and the account. */
    protected static final class User {
        public final String token;
        public final String id;
        public final String name;

        User(String token, String id, String name) {
            this.token = token;
            this.id = id;
            this.name = name;
        }
    }

    /** Signs a user in by email at the stand-in (request the mail, click its link, log in). */
    protected static User signUp(String email) throws Exception {
        String token = call("requestEmailAuthorization?uuid=dev-" + email + "&email=" + enc(email), null)
                .getJSONObject("requestEmailAuthorization").getString("token");
        call("verifyEmail?email=" + enc(email), null);
        JSONObject user = call("authLogin?type=email&uuid=dev-" + email + "&token=" + enc(token), null)
                .getJSONObject("authLogin").getJSONObject("data").getJSONObject("user");
        // named as its address (a new account has no name)
        String name = email.substring(0, email.indexOf('@'));
        call("updateUserName?accessToken=" + enc(token) + "&name=" + enc(name), null);
        return new User(token, user.getString("id"), name);
    }

    /** Makes the user the app's signed-in user, as the email login leaves the settings. */
    protected static User signInApp(String email) throws Exception {
        User user = signUp(email);
        android.content.Context app = RuntimeEnvironment.getApplication();
        Preferences.putBoolean(app, "isemaillogin", true);
        Preferences.putString(app, "emailtoken", user.token);
        Preferences.putString(app, "userid", user.id);
        Preferences.putString(app, "username", user.name);
        return user;
    }

    /** One social action sent by another user's app: SocialFeed?action=...&..., with an optional JSON body. */
    protected static JSONObject social(User user, String actionAndParams, JSONObject body) throws Exception {
        return call("SocialFeed?uuid=other&accessToken=" + enc(user.token) + "&action=" + actionAndParams, body)
                .getJSONObject("socialFeed");
    }

    protected static JSONObject call(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return new JSONObject(bytes.toString(StandardCharsets.UTF_8));
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
