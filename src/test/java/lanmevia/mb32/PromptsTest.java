package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;

import lanmevia.mb32.notifications.FirebaseNotificationService;

import lanmevia.mb32k.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import unnamed.CommonLib;
import unnamed.HtmlInAppDialog;
import unnamed.IaaAdManager;
import unnamed.ImageIaaDialog;
import unnamed.PermissionCallback;
import unnamed.Preferences;
import unnamed.SettingsFragment;

/**
 * In-app messages and prompts: the in-app message of a start, of a tapped push and the one the
 * settings page asks for (an image or an HTML page), the update prompt the app's library config asks for at the start, and the review prompt
 * the remote settings time.
 */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest extends AppTestSupport {

    /** A user who has seen the in-app messages of a start: none covers the page this time. */
    static void startMessagesSeen() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.lib_shared_pref_name), 0).edit()
                .putString(app.getString(R.string.iaa_history_json_name), "7803,7776,7802").apply();
    }

    /** Waits until the image in-app message with this accept button shows. */
    static void waitForImageMessage(String button) throws InterruptedException {
        // The image loader hands its images over in batches, 200 ms apart.
        waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return IaaAdManager.primary instanceof ImageIaaDialog && IaaAdManager.primary.isDialogShowing()
                    && button.contentEquals(((TextView) IaaAdManager.primary.dialog.findViewById(R.id.ok_button)).getText());
        });
    }

    @Test
    public void theAuthorizationRowShowsTheServersInAppMessage() throws Exception {
        startMessagesSeen();
        MainPage page = SettingsTest.startPage();
        SettingsFragment settings = SettingsTest.openSettings(page);

        settings.announceItem.performClick();
        waitForImageMessage("Allow");
    }

    @Test
    public void anHtmlMessageShowsOnceItsPageHasLoadedAndOpensItsLinks() throws Exception {
        MainPage page = SettingsTest.startPage();
        SettingsFragment settings = SettingsTest.openSettings(page);

        CommonLib.fetchIaaById(page, 7802, new PermissionCallback(settings));
        waitFor(() -> IaaAdManager.primary instanceof HtmlInAppDialog && IaaAdManager.primary.dialog != null);
        HtmlInAppDialog message = (HtmlInAppDialog) IaaAdManager.primary;
        WebView webView = message.dialog.findViewById(R.id.iaaWebView);
        ShadowWebView web = Shadows.shadowOf(webView);
        assertTrue(web.getLastLoadedUrl().startsWith("data:text/html,<a href='market://"));
        assertEquals("What's new", ((TextView) message.dialog.findViewById(R.id.iaaDialogHeaderTextView)).getText().toString());
        assertFalse(message.isDialogShowing());

        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        assertTrue(message.isDialogShowing());
        // The page's store link opens the store instead of loading in the dialog.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=example.radio"));
        Intent store = nextStarted(page);
        while (!"market".equals(store.getScheme())) {
            store = nextStarted(page);
        }
        assertEquals("market://details?id=example.radio", store.getDataString());
    }

    @Test
    public void theStartsInAppMessageShowsOverTheMainPage() throws Exception {
        // A user who has seen the Discover page's first-day tip: no card up holds the message back
        // (DialogManager shows nothing over a card).
        Preferences.putBoolean(RuntimeEnvironment.getApplication(), "showd0guidediscover", true);
        Intent main = nextStarted(Robolectric.buildActivity(LoginBridge.class).setup().get());
        Robolectric.buildActivity(MainPage.class, main).setup();
        waitForImageMessage("Listen");
    }

    @Test
    public void aTappedPushShowsTheInAppMessageItNames() throws Exception {
        Robolectric.setupService(FirebaseNotificationService.class).onMessageReceived(new RemoteMessage.Builder("sender@fcm.example")
                .setMessageId("m5").addData("message", "What's new").addData("iaa", "{\"id\":\"7802\",\"link\":\"https://news.example/\"}").build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = Shadows.shadowOf(Shadows.shadowOf(manager).getNotification("m5".hashCode()).contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainPage.class, tap).setup();
        SettingsTest.runStartedServices();

        // Shown at once, while its page loads.
        waitFor(() -> IaaAdManager.primary instanceof HtmlInAppDialog && IaaAdManager.primary.isDialogShowing());
        assertEquals("What's new", ((TextView) IaaAdManager.primary.dialog.findViewById(R.id.iaaDialogHeaderTextView)).getText().toString());
    }

    @Test
    public void aConfigAboveTheAppsVersionAsksForAnUpdate() throws Exception {
        backend.commonLib.config.put("forcedUpdateVersion", 1418);
        try {
            MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && page.getString(R.string.commonlib_forced_update_text).equals(
                            Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A forced update stays up; OK opens the app's store page.
            assertTrue(update.isShowing());
            Intent store = nextStarted(page);
            while (!"market".equals(store.getScheme())) {
                store = nextStarted(page);
            }
            assertEquals("market://details?id=lanmevia.mb32k", store.getDataString());
            // The config's rate-app counts are kept for the library.
            assertEquals(5, page.getSharedPreferences(page.getString(R.string.lib_shared_pref_name), 0)
                    .getInt(page.getString(R.string.pref_key_FirstRateAppCounter), -1));
        } finally {
            backend.commonLib.config.put("forcedUpdateVersion", 0);
        }
    }

    @Test
    public void anOptionalUpdatesOkOpensTheStorePage() throws Exception {
        backend.commonLib.config.put("optionalUpdateVersion", 1418);
        try {
            MainPage page = SettingsTest.startPage();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && page.getString(R.string.commonlib_optional_update_text).equals(
                            Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent store = nextStarted(page);
            while (!"market".equals(store.getScheme())) {
                store = nextStarted(page);
            }
            assertEquals("market://details?id=lanmevia.mb32k", store.getDataString());
        } finally {
            backend.commonLib.config.put("optionalUpdateVersion", 0);
        }
    }

    @Test
    public void theReviewPromptComesAtTheOpenTheRemoteSettingsName() throws Exception {
        Preferences.putInt(RuntimeEnvironment.getApplication(), "opentimecount", 14);
        startMessagesSeen();
        MainPage page = SettingsTest.startPage();

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Enjoying the app?".equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Preferences.getInt(page, "lastrateversion", -1) == 1417);
    }
}
