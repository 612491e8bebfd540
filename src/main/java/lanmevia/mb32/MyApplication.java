/*
 * Application subclass that runs once per process start. It installs multidex, works out how many
 * days have passed since the stored first launch time, and in onCreate sets up fonts, Intercom,
 * Facebook, OneSignal, Flurry and Bugsnag. It also saves per-install values: a unique id, a
 * lettered group and several random bucket numbers. Each is written only when it is missing, or
 * for the group, when it lacks its prefix, so the values survive later launches. The static fields
 * appContext, mainHandler, isStarted and isRegistered are set only once onCreate has run, and
 * every Bugsnag event passes through reportAnrError.
 */
package lanmevia.mb32;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Error;
import com.bugsnag.android.Event;
import com.bugsnag.android.OnErrorCallback;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.onesignal.OneSignal;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.intercom.android.sdk.Intercom;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.ErrorReporter;
import unnamed.CommonLib;
import unnamed.ImageLoader;
import unnamed.Preferences;
import unnamed.DelegatingCallback;
import unnamed.DisplayHandler;

public class MyApplication extends  Application{
    public static boolean isStarted = false;
    public String pendingText = "", pendingTag = "";
    /**
     * This is -1 when no first launch time is stored or the stored time is not earlier than now;
     * otherwise it holds the whole days elapsed, truncated.
     */
    public int daysSinceFirstLaunch = 0;
    /**
     * Set in onCreate, and null before then.
     */
    public static Context appContext;
    /**
     * Starts true and is recomputed only when an earlier first launch time exists.
     */
    public boolean isFirstDay = true;
    public static boolean isRegistered = false;
    public View anchorView = null;
    /**
     * Created in onCreate, which runs on the main thread, so the no-argument Handler binds to the
     * main looper.
     */
    public static UiHandler mainHandler;
    public Toast currentToast = null;
    public static int requestCode = 101;
    public static boolean isDebugMode;
    public static boolean isInForeground = false;
    public static IBinder binderToken = null;


    /**
     * Body of the Bugsnag error callback. When the first error of the event has class "ANR",
     * device info plus the SDK level goes out as an analytics event. It returns true in every
     * case, so Bugsnag still delivers every event, whether ANR or not.
     */
    public boolean reportAnrError(Event anrReport) {
        List<Error> threadEntries = anrReport.getErrors();
        // Only the first error entry is checked, and an event with no errors is skipped.
        if (threadEntries.size() > 0 && threadEntries.get(0).getErrorClass().equals("ANR")) {
            JSONObject jsonObject = new JSONObject();
            MixerBoxUtils.addDeviceInfo(this, jsonObject);
            int sdkVersion = Build.VERSION.SDK_INT;
            try {
                jsonObject.put("sdkVersion", sdkVersion);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            MixerBoxUtils.logEvent(this, "ANRException", jsonObject);
        }

        return true;
    }


    public static class UiHandler extends Handler {
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must follow super.attachBaseContext, because loading the secondary dex files needs
        // the base context already attached.
        MultiDex.install(this);
    }

    public void updateDaysSinceFirstLaunch() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The current time is the default, so with no stored value the check below sees equality
        // and gives -1.
        long firstLaunchTime = Preferences.getLong(this, "firstlaunchtime", currentTime);
        if (firstLaunchTime >= currentTime) {
            this.daysSinceFirstLaunch = -1;
            return;
        }
        // Example: a first launch 36 hours ago gives 129,600,000 ms, which toDays truncates to 1,
        // so isFirstDay becomes false.
        this.daysSinceFirstLaunch = (int)TimeUnit.MILLISECONDS.toDays(currentTime - firstLaunchTime);
        this.isFirstDay = (daysSinceFirstLaunch == 0);
        // Because the default is true, the flag is written only when a stored false exists and at
        // least a full day has passed.
        if (!Preferences.getBoolean(this, "hasdayone", true)) {
            if (daysSinceFirstLaunch >= 1) {
                Preferences.putBoolean(this, "hasdayone", true);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This needs only preferences, not appContext, so it can run before the static fields are
        // set.
        updateDaysSinceFirstLaunch();

        MyApplication.appContext = this;
        // The default font for inflated views is chosen by exact language code, so "ru" covers
        // every Russian region and any other unlisted language gets Calibre Medium.
        String language = Locale.getDefault().getLanguage();
        ErrorReporter.getInstance();
        Intercom.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");

        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
        String customPath;
        if (language.equals("ru")) {
            customPath = "fonts/Roboto-Light.ttf";
        } else if (language.equals("th")) {
            customPath = "fonts/Thonburi.ttf";
        } else {
            customPath = "fonts/Calibre-Medium.ttf";
        }
        final CalligraphyConfig config = new CalligraphyConfig.Builder()
                .setDefaultFontPath(customPath)
                .setFontAttrId(R.attr.fontPath)
                .build();

        final CalligraphyInterceptor interceptor = new CalligraphyInterceptor(config);
        // Registers the font interceptor globally; layouts inflated before this call keep their
        // fonts.
        ViewPump.init(ViewPump.builder().addInterceptor(interceptor).build());

        String appId = this.getResources().getString(R.string.app_id);
        // The application id comes from string resources and is set before sdkInitialize; app
        // activation is logged afterwards.
        FacebookSdk.setApplicationId(appId);
        FacebookSdk.setLegacyTokenUpgradeSupported(true);
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Push setup attaches open and receive handlers, and notifications that arrive while the
        // app is in front are shown as system notifications.
        OneSignal.Builder builder = OneSignal.startInit(this);

        builder.setNotificationOpenedHandler(new DelegatingCallback());
        builder.setNotificationReceivedHandler(new DisplayHandler());
        OneSignal.OSInFocusDisplayOption displayType = OneSignal.OSInFocusDisplayOption.Notification;
        builder.inFocusDisplaying(displayType);
        try {
            // init() keeps the display type of a previous builder that carries it over, and reads
            // the Google project number and the push app id from the manifest meta-data.
            builder.init();
        } catch (Throwable e) {
            // Any failure, including missing meta-data, is swallowed and leaves the push logger
            // unstarted.
            e.printStackTrace();
        }
        new FlurryAgent.Builder().withLogEnabled(true).build(this, "YOUR_FLURRY_API_KEY");

        mainHandler = new UiHandler();

        // The overlay check is cached once at startup, so later permission changes are not
        // reflected in isRegistered.
        isRegistered = ImageLoader.canDrawOverlays(this);

        String languageCode = Locale.getDefault().getLanguage();
        // For example, "en" and "US" give "en-US". URL encoding leaves letters and hyphens like
        // these unchanged, and on an encoding error the raw string is kept.
        String publishedAppId = languageCode + '-' + CommonLib.getCountryCode(this);


        try {
            String urlEncoderFormat = "utf-8";
            publishedAppId = URLEncoder.encode(publishedAppId, urlEncoderFormat);
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            unsupportedEncodingException.printStackTrace();
        }
        // Overwritten on every launch, so it follows changes to the device locale.
        Preferences.putString(this, "locale", publishedAppId);


        // An empty string means no id yet. A new id is the UUID text, a hyphen and the current
        // epoch milliseconds; it is stored once and reused as the Bugsnag user id and in the
        // startup request.
        String publishedUuid = Preferences.getString(this, "uniqueuuidv2", "");

        if (publishedUuid.equals("")) {
            long timeInMillis = Calendar.getInstance().getTimeInMillis();
            StringBuilder stringArrayBuilder = new StringBuilder();
            stringArrayBuilder.append(UUID.randomUUID().toString()
                    .replaceAll(" ", ""));
            stringArrayBuilder.append("-");
            stringArrayBuilder.append(String.valueOf(timeInMillis));
            publishedUuid = stringArrayBuilder.toString();
            Preferences.putString(this, "uniqueuuidv2", publishedUuid);
        }

        /* groups */
        int increment;
        String groupSubstring;
        groupSubstring = Preferences.getString(this, "localgroupid", "");
        // The group is kept only if the stored value contains the current prefix. Otherwise,
        // including on first run, one of eight letters is drawn: 65 is 'A', so nextInt(8) gives
        // 'A' through 'H'.
        if (!groupSubstring.contains("20220223group")) {
            increment = new Random().nextInt(8);
            char incrementChar = (char) (65 + increment);
            groupSubstring = "20220223group" + incrementChar;
            Preferences.putString(this, "localgroupid", groupSubstring);
        }
        /* groups */
        if (Preferences.getBoolean(this, "newuserfeedtabexp20210819", false)) {
            Preferences.putBoolean(this, "newuserfeedtabexp20210819", false);
        }

        AppUtils.getGroupResult20230317(this);

        Preferences.getInt(this, "lastlaunchversion", 0);
        final String language_key = "locale";
        Preferences.getString(this, language_key, "").contains("zh");

        String key = "enableappsee";
        int appseeValueInitMax = 960;
        // -1 marks an unset bucket, since nextInt never returns a negative. This value ranges from
        // 0 to 959 and, like the buckets below, is drawn once per install.
        int publishedValue = Preferences.getInt(this, key, -1);
        if (publishedValue == -1) {
            Preferences.putInt(this, key, new Random().nextInt(appseeValueInitMax));
        }
        int keyCrawlerValue;
        String keyCrawler = "keycrawlersiablevalue";
        int keyCrawlerInit = -1;
        int keyCrawlerRange = 100;
        // The remaining buckets follow the same read-or-draw pattern, each ranging from 0 to 99.
        keyCrawlerValue = Preferences.getInt(this, keyCrawler, keyCrawlerInit);
        if (keyCrawlerValue == keyCrawlerInit) {
            keyCrawlerValue = new Random().nextInt(keyCrawlerRange);
            Preferences.putInt(this, keyCrawler, keyCrawlerValue);
        }

        String closePlayerNimbus = "enablenimbuscloseplayer";
        int closePlayerNimbusKey = Preferences.getInt(this, closePlayerNimbus, -1);
        if (closePlayerNimbusKey == -1) {
            closePlayerNimbusKey = new Random().nextInt(100);
            Preferences.putInt(this, closePlayerNimbus, closePlayerNimbusKey);
        }

        String sessionNimbus = "enablenimbussession";
        int sessionNimbusKey = Preferences.getInt(this, sessionNimbus, -1);
        if (sessionNimbusKey == -1) {
            sessionNimbusKey = new Random().nextInt(100);
            Preferences.putInt(this, sessionNimbus, sessionNimbusKey);
        }

        String launchNimbus = "enablenimbuslaunch";
        int launchNimbusKey = Preferences.getInt(this, launchNimbus, -1);
        if (launchNimbusKey == -1) {
            launchNimbusKey = new Random().nextInt(100);
            Preferences.putInt(this, launchNimbus, launchNimbusKey);
        }

        String bannerNimbus = "enablenimbusbanner";
        int bannerNimbusKey = Preferences.getInt(this, bannerNimbus, -1);
        if (bannerNimbusKey == -1) {
            bannerNimbusKey = new Random().nextInt(100);
            Preferences.putInt(this, bannerNimbus, bannerNimbusKey);
        }

        String searchNimbus = "enablenimbussearch";
        int searchNimbusKey = Preferences.getInt(this, searchNimbus, -1);
        if (searchNimbusKey == -1) {
            searchNimbusKey = new Random().nextInt(100);
            Preferences.putInt(this, searchNimbus, searchNimbusKey);
        }



        // Bugsnag starts after the install id exists, so the user id can be attached at once.
        Bugsnag.start(this);
        Bugsnag.setUser(publishedUuid, null, null);

        OnErrorCallback reporterListener = (anrReport) -> {
            boolean didHandleException = reportAnrError(anrReport);
            return didHandleException;
        };

        Bugsnag.addOnError(reporterListener);
        // The flag is set only after every SDK above is set up. The startup request then sends the
        // encoded locale, the install id and the group.
        isStarted = true;
        ApiClient.sendStartupData(publishedAppId, publishedUuid, groupSubstring);
    }

}
