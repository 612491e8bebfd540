package lanmevia.mb32.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.onboarding.SplashOnboardingActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.CommonLib;
import unnamed.NetworkResponseCallback;
import unnamed.Preferences;

/**
 * Static helpers shared by the screens: event logging, device data, onboarding navigation and
 * JSON parsing.
 */
public class MixerBoxUtils {

    /**
     * Sends one named event with its parameters (and the device data) to the app backend's event
     * log. A null JSON object sends the name alone.
     */
    public static void logEvent(Context context, String name, JSONObject params) {
        if (context == null) return;
        try {
            JSONObject event = new JSONObject();
            event.put("event", name);
            event.put("params", params == null ? new JSONObject() : params);
            addDeviceInfo(context, event);
            ApiClient.postJson(ApiClient.getApiUrl(context, "logEvent"), event, new NetworkResponseCallback(context, false, false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the trace actions a response carries: each entry is an event name with optional
     * params, logged as it arrives.
     */
    public static void runTraceActions(Context context, JSONArray actions) {
        for (int i = 0; i < actions.length(); i++) {
            JSONObject action = actions.optJSONObject(i);
            if (action != null) {
                logEvent(context, action.optString("event"), action.optJSONObject("params"));
            }
        }
    }

    /**
     * Counts failed requests, so the settings screen and reports can tell a flaky connection.
     */
    public static void onRequestFailed(Context context) {
        Preferences.putInt(context, "requestfailcount", Preferences.getInt(context, "requestfailcount", 0) + 1);
    }

    public static void addDeviceInfo(Context context, JSONObject json) {
        try {
            json.put("uuid", Preferences.getString(context, "uniqueuuidv2", ""));
            json.put("locale", Preferences.getString(context, "locale", ""));
            json.put("country", CommonLib.getCountryCode(context));
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("model", Build.MODEL);
            json.put("osVersion", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the package name of every installed application.
     */
    public static void collectInstalledPackages(Context context, ArrayList<String> packages) {
        List<ApplicationInfo> applications = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo info : applications) {
            packages.add(info.packageName);
        }
    }

    /**
     * The suggester the autocomplete URL names, by the device language.
     */
    public static String getSuggesterName(Context context) {
        return "music_" + Locale.getDefault().getLanguage();
    }

    /**
     * Next onboarding step: a user who asked to log in goes to the main page, any other user on to
     * the splash and search onboarding.
     */
    public static void openNextScreen(Activity activity, boolean isLogIn, Bundle extras) {
        if (isLogIn) {
            openMainActivity(activity, true, extras);
            return;
        }
        Intent intent = new Intent(activity, SplashOnboardingActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Ends onboarding or login: the main page opens as the only task with the extras, and
     * isLogIn tells it whether the login prompt is wanted.
     */
    public static void openMainActivity(Activity activity, boolean isLogIn, Bundle extras) {
        Intent intent = new Intent(activity, MainPage.class);
        intent.putExtras(extras);
        intent.putExtra("isLogIn", isLogIn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Upper-case text with wide letter spacing, the style of the onboarding buttons.
     */
    public static void setTextWithStyle(TextView textView, String text) {
        textView.setText(text.toUpperCase(Locale.getDefault()));
        textView.setLetterSpacing(0.1f);
    }

    public static ArrayList<PlaylistItem> parsePlaylistItems(JSONArray items) {
        ArrayList<PlaylistItem> playlists = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                playlists.add(new PlaylistItem(item));
            }
        }
        return playlists;
    }
}
