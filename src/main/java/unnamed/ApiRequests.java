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
import com.android.installreferrer.api.InstallReferrerClient;
import android.content.SharedPreferences;
import lanmevia.mb32k.R;
import android.content.Intent;
import lanmevia.mb32.onboarding.LoginOnboardingActivity;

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
     * Marks the user as logged in by email, with its success dialog to show once. extras are those
     * of the screen that asked for the login; their "from" is kept as "LoginFrom".
     */
    public static void login(Context context, Bundle extras) {
        Preferences.putBoolean(context, "isemaillogin", true);
        Preferences.putBoolean(context, "keyisfacebooklogin", false);
        Preferences.putBoolean(context, "keyislocallogin", false);
        Preferences.putBoolean(context, "islogin", true);
        Preferences.putBoolean(context, "shouldshowemailloginsuccessdialog", true);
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
     * Stores the user of an authLogin answer ({"authLogin": {"data": {"user": {id, name, email}}}}):
     * the name as answered ("" for none); an id or email the answer leaves out or empty keeps its stored value.
     */
    private static void saveUser(Context context, String content) {
        try {
            JSONObject user = new JSONObject(content).getJSONObject("authLogin").getJSONObject("data").getJSONObject("user");
            String[][] fields = {{"id", "userid"}, {"name", "username"}, {"email", "useremail"}};
            for (String[] field : fields) {
                String value = user.isNull(field[0]) ? "" : user.optString(field[0]);
                if (!value.isEmpty() || "username".equals(field[1])) {
                    Preferences.putString(context, field[1], value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The install referrer connection being queried (CommonLib.fetchConfig opens it, InstallReferrerCallback reads and ends it). */
    public static InstallReferrerClient client;

    /**
     * Stores the install referrer answer as the UTM string that the client registration sends, and
     * whether it was a real referrer (true) or an error tag (false).
     */
    public static void saveReferrerResult(Context context, String result, boolean success) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
        preferences.edit()
                .putString(context.getString(R.string.pref_key_UTM_String), result)
                .putBoolean(context.getString(R.string.pref_key_IsPrefReferrerFetchedSuccessfully), success)
                .apply();
    }

    /**
     * Opens the login screen (Facebook, email or guest) from inside the app; from names the entry
     * point for the logs. After the login the user comes back to the main page (isLogIn).
     */
    public static void openLogin(Activity activity, String from) {
        Bundle extras = new Bundle();
        extras.putString("from", from);
        extras.putBoolean("isLogIn", true);
        Intent intent = new Intent(activity, LoginOnboardingActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    /** True when the user is logged in by email (setting "isemaillogin"). */
    public static boolean isEmailLoggedIn(Context context) {
        return Preferences.getBoolean(context, "isemaillogin", false);
    }

    /**
     * Drops the pending email authorization (the token requestEmailAuthorization handed out),
     * once the user gives up or the verification failed.
     */
    public static void clearLoginState(Context context) {
        Preferences.remove(context, "emailtoken");
        Preferences.remove(context, "emailtokenexpiretime");
    }

    /**
     * True when the account is an email login whose session could not be renewed: the server
     * refused it ("servererror", cleared by the next login or answer of the server).
     */
    public static boolean isLoginError(Context context) {
        return Preferences.getBoolean(context, "isemaillogin", false) && Preferences.getBoolean(context, "servererror", false);
    }

    /**
     * Ends the failed email login: the app is no longer logged in by email.
     */
    public static void resetEmailState(Context context) {
        Preferences.putBoolean(context, "isemaillogin", false);
        Preferences.putBoolean(context, "islogin", false);
    }

    /**
     * A guest: signed in with the device's guest login ("keyislocallogin"), not Facebook or email.
     */
    public static boolean isGuest(Context context) {
        return !isLoggedIn(context) && Preferences.getBoolean(context, "keyislocallogin", false);
    }
}
