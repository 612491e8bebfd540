package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Login requests to the app's backend and the login state kept in the settings.
 * A user is logged in with Facebook ("keyisfacebooklogin", token "facebooktoken") or by email
 * ("isemaillogin", token "emailtoken", which requestEmailAuthorization hands out and which works
 * once the user has clicked the link in the mail). Everyone else is a guest, known to the server
 * by the persistent device id.
 */
public class ApiRequests {

    public static boolean isLoggedIn(Context context) {
        return Preferences.getBoolean(context, "keyisfacebooklogin", false)
                || Preferences.getBoolean(context, "isemaillogin", false);
    }

    /**
     * The token the server knows the user by: the Facebook token after a Facebook login, else the
     * email token ("" before any email login was asked for).
     */
    public static String getAccessToken(Context context) {
        if (Preferences.getBoolean(context, "keyisfacebooklogin", false)) {
            return Preferences.getString(context, "facebooktoken", "");
        }
        return Preferences.getString(context, "emailtoken", "");
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Asks the server to mail a login link to email. The answer's token is stored by
     * EmailAuthCallback; checkEmailVerification then logs in with it once the link was clicked.
     */
    public static void saveUserEmail(Activity activity, String email) {
        ApiClient.get(ApiClient.getApiUrl("requestEmailAuthorization") + "&email=" + Uri.encode(email),
                new EmailAuthCallback(activity, activity));
    }

    /**
     * Tries the email login with the stored email token. onSuccess runs (on the main thread) when
     * the server accepts it, i.e. the address is verified; otherwise onFailure runs.
     */
    public static void checkEmailVerification(Context context, Runnable onSuccess, Runnable onFailure, Bundle extras) {
        String url = ApiClient.getApiUrl("authLogin") + "&type=email&token="
                + Uri.encode(Preferences.getString(context, "emailtoken", ""));
        ApiClient.get(url, new EmailLoginCheckCallback(context, true, true, context, onSuccess, extras, onFailure) {
            @Override
            public void handleSuccess(String content, Response response, Request request) {
                // The same check as the callback's before it calls login.
                if (!isLoggedIn(context)) {
                    saveUser(context, content);
                }
                super.handleSuccess(content, response, request);
            }
        });
    }

    /**
     * Marks the user as logged in by email. extras are those of the screen that asked for the
     * login; their "from" is kept as "LoginFrom".
     */
    public static void login(Context context, Bundle extras) {
        Preferences.putBoolean(context, "isemaillogin", true);
        Preferences.putBoolean(context, "keyisfacebooklogin", false);
        Preferences.putBoolean(context, "keyislocallogin", false);
        Preferences.putBoolean(context, "islogin", true);
        if (extras != null && !TextUtils.isEmpty(extras.getString("from"))) {
            Preferences.putString(context, "LoginFrom", extras.getString("from"));
        }
    }

    /**
     * Logs in with the server (action authLogin). type is "facebook" (token "facebooktoken"),
     * "email" (token "emailtoken") or "guest" (the device id of the common parameters); from
     * names the screen that asked. The user's id and name are stored, and a Facebook login sets
     * the login flags. Either action may be null.
     */
    public static void authLogin(Context context, Runnable onSuccess, Runnable onFailure, String type, String from) {
        StringBuilder url = new StringBuilder(ApiClient.getApiUrl("authLogin")).append("&type=").append(type);
        if ("facebook".equals(type)) {
            url.append("&token=").append(Uri.encode(Preferences.getString(context, "facebooktoken", "")));
        } else if ("email".equals(type)) {
            url.append("&token=").append(Uri.encode(Preferences.getString(context, "emailtoken", "")));
        }
        String fcmToken = Preferences.getString(context, "keyfcmtoken", "");
        if (!fcmToken.isEmpty()) {
            url.append("&fcmToken=").append(Uri.encode(fcmToken));
        }
        if (from != null) {
            url.append("&from=").append(Uri.encode(from));
        }
        // A 401 with error code 9999 makes LoginCallback retry with Facebook; a Facebook login
        // itself does not retry.
        boolean retryWithFacebook = !"facebook".equals(type);
        ApiClient.get(url.toString(), new LoginCallback(context, true, true, context, onSuccess, retryWithFacebook, onFailure) {
            @Override
            public void handleSuccess(String content, Response response, Request request) {
                saveUser(context, content);
                if ("facebook".equals(type)) {
                    Preferences.putBoolean(context, "keyisfacebooklogin", true);
                    Preferences.putBoolean(context, "isemaillogin", false);
                    Preferences.putBoolean(context, "keyislocallogin", false);
                    Preferences.putBoolean(context, "islogin", true);
                    if (!TextUtils.isEmpty(from)) {
                        Preferences.putString(context, "LoginFrom", from);
                    }
                }
                super.handleSuccess(content, response, request);
            }
        });
    }

    /**
     * Logs in again with the stored email token, after the server refused the session (401).
     */
    public static void refreshEmailLogin(Context context, String from) {
        authLogin(context, null, null, "email", from);
    }

    /**
     * Runs next once the server has the launch's login: the Facebook or email login of a
     * logged-in user, else the device's guest login. next runs whether or not that succeeds, and
     * only once.
     */
    public static void prepare(Context context, Runnable next) {
        AtomicBoolean done = new AtomicBoolean(false);
        Runnable once = () -> {
            if (done.compareAndSet(false, true)) {
                next.run();
            }
        };
        String type;
        if (Preferences.getBoolean(context, "keyisfacebooklogin", false)) {
            type = "facebook";
        } else if (Preferences.getBoolean(context, "isemaillogin", false)) {
            type = "email";
        } else {
            type = "guest";
        }
        authLogin(context, once, once, type, null);
    }

    /**
     * Event parameters for a login request's result: its status and the raw answer.
     */
    public static JSONObject buildLogMessage(String content, String status) {
        JSONObject message = new JSONObject();
        try {
            message.put("status", status);
            message.put("response", content == null ? "" : content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Stores the user of an authLogin answer ({"authLogin": {"data": {"user": {id, name, email}}}});
     * keys the answer leaves out or empty keep their stored values.
     */
    private static void saveUser(Context context, String content) {
        try {
            JSONObject user = new JSONObject(content).getJSONObject("authLogin").getJSONObject("data").getJSONObject("user");
            String[][] fields = {{"id", "userid"}, {"name", "username"}, {"email", "useremail"}};
            for (String[] field : fields) {
                String value = user.optString(field[0]);
                if (!value.isEmpty()) {
                    Preferences.putString(context, field[1], value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
