package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import org.json.JSONObject;

import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32k.R;
import lanmevia.mb32.notifications.FirebaseNotificationService;
import lanmevia.mb32.notifications.OneSignalNotificationService;
import lanmevia.mb32.receivers.EarlyShowNotificationReceiver;
import unnamed.Preferences;
import unnamed.SettingsFragment;

/**
 * Push messages: an FCM message shown through PushNotifier and kept in the mailbox, a new token
 * stored, a kept one popping up when the app next opens or at once while it is open, a tapped push's playlist or song, and a OneSignal
 * push held back to the user's usual active hour.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends PlayerTestSupport {

    @Test
    public void aPushIsShownOpensMainPageWithItsPlaylistAndANewTokenIsStored() {
        Context app = RuntimeEnvironment.getApplication();
        FirebaseNotificationService service = Robolectric.setupService(FirebaseNotificationService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.example").setMessageId("m1")
                .addData("message", "Fresh songs for your evening").addData("playlist", "p2").build());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification("m1".hashCode());
        assertEquals("Fresh songs for your evening", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainPage.class.getName(), tap.getComponent().getClassName());
        assertEquals("p2", tap.getStringExtra("playlistId"));
        assertTrue("kept in the mailbox", Preferences.getBoolean(app, "hasnewmessage", false));
        assertEquals(1, Preferences.getInt(app, "unreadmessagenum", 0));

        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.example").setMessageId("m2")
                .addData("message", "Again").build());
        assertEquals("a second push within ten minutes is not shown", 1, shadowOf(manager).size());

        service.onNewToken("token-2");
        assertEquals("token-2", Preferences.getString(app, "keyfcmtoken", ""));
    }

    @Test
    public void aPushKeptInTheMailboxPopsUpWhenTheAppNextOpens() throws Exception {
        // a user who has opened the app before and seen its start messages
        Preferences.putInt(RuntimeEnvironment.getApplication(), "opentimecount", 3);
        PromptsTest.startMessagesSeen();
        Robolectric.setupService(FirebaseNotificationService.class).onMessageReceived(new RemoteMessage.Builder("sender@fcm.example")
                .setMessageId("m1").addData("message", "Fresh songs for your evening").build());
        MainPage page = SettingsTest.startPage();
        waitFor(() -> messageShown("Fresh songs for your evening"));
        assertFalse(Preferences.getBoolean(page, "hasnewmessage", true));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w720dp-h1000dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPlaylistPushPopsUpWithAButtonThatReadsWholeAndOpensThePlaylist() throws Exception {
        Preferences.putInt(RuntimeEnvironment.getApplication(), "opentimecount", 3);
        PromptsTest.startMessagesSeen();
        Robolectric.setupService(FirebaseNotificationService.class).onMessageReceived(new RemoteMessage.Builder("sender@fcm.example")
                .setMessageId("m9").addData("message", "Fresh songs for your evening").addData("playlist", "p001").build());
        MainPage page = SettingsTest.startPage();
        waitFor(() -> messageShown("Fresh songs for your evening"));
        TextView open = ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing() && dialog.findViewById(android.R.id.message) != null
                && "Fresh songs for your evening".contentEquals(((TextView) dialog.findViewById(android.R.id.message)).getText())).findFirst().get().findViewById(android.R.id.button1);
        // its last letter drawn whole: no ink at the edge where the button cuts its text
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(open.getWidth(), open.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(drawn);
        canvas.translate(-open.getScrollX(), -open.getScrollY());
        open.draw(canvas);
        for (int y = 0; y < open.getHeight(); y++) {
            assertEquals(0, android.graphics.Color.alpha(drawn.getPixel(open.getWidth() - open.getTotalPaddingRight() - 1, y)));
        }

        PodcastTest.tap(open);
        waitFor(() -> page.getCurrentFragment() instanceof SongFragment && !((SongFragment) page.getCurrentFragment()).songs.isEmpty());
        assertEquals("p001", ((SongFragment) page.getCurrentFragment()).playlist.id);
    }

    @Test
    public void aPushWhileTheAppIsOpenPopsUpAtOnce() throws Exception {
        MainPage page = SettingsTest.startPage();
        // what the start shows is closed: its in-app message, the offer to restore and the tip
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count() == 2 && page.isOverlayShowing());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            shown.findViewById(shown instanceof androidx.appcompat.app.AlertDialog ? android.R.id.button2 : R.id.cancel_button_fl).performClick();
        }
        View gotIt = page.popInfoView.currentView.findViewById(R.id.tv_onboarding_gotit);
        long now = SystemClock.uptimeMillis();
        page.popInfoView.currentView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, gotIt.getLeft() + 5, gotIt.getTop() + 5, 0));
        page.popInfoView.currentView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, gotIt.getLeft() + 5, gotIt.getTop() + 5, 0));
        Robolectric.setupService(FirebaseNotificationService.class).onMessageReceived(new RemoteMessage.Builder("sender@fcm.example")
                .setMessageId("m8").addData("message", "New this week").build());
        waitFor(() -> messageShown("New this week"));
        assertFalse(Preferences.getBoolean(page, "hasnewmessage", true));
    }

    /** Whether a message dialog with that text is up. */
    static boolean messageShown(String text) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing() && dialog.findViewById(android.R.id.message) != null
                && text.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()));
    }

    /** The main page a push's notification opens when tapped, with its remote settings in. */
    static MainPage tap(String id, String key, String value) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupService(FirebaseNotificationService.class).onMessageReceived(new RemoteMessage.Builder("sender@fcm.example")
                .setMessageId(id).addData("message", "For you").addData(key, value).build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getNotification(id.hashCode()) != null);
        Notification shown = shadowOf(manager).getNotification(id.hashCode());
        MainPage page = Robolectric.buildActivity(MainPage.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        SettingsTest.runStartedServices();
        return page;
    }

    @Test
    public void aTappedPlaylistPushOpensThePlaylistOverMyMusicAndBackReturnsThere() throws Exception {
        MainPage page = tap("m3", "playlist", "p001");
        waitFor(() -> page.getCurrentFragment() instanceof SongFragment && !((SongFragment) page.getCurrentFragment()).songs.isEmpty());
        assertEquals(MainPage.LIBRARY_TAB, page.selectedTab);

        page.onBackPressed();
        assertTrue(page.getCurrentFragment() == page.libraryFragment);
        assertFalse(page.isFinishing());
    }

    @Test
    public void aTappedSettingsPushOpensTheMoreTab() throws Exception {
        MainPage page = tap("m5", "tab", "setting");
        waitFor(() -> page.getCurrentFragment() instanceof SettingsFragment);
        assertEquals(MainPage.MORE_TAB, page.selectedTab);
    }

    @Test
    public void aTappedPushOfAPageWithNoTabOpensTheMusicTabWhichBackFromASearchMarksAgain() throws Exception {
        MainPage page = tap("m6", "tab", "dj");
        waitFor(() -> page.sysInfoUpdated);
        assertTrue(page.getCurrentFragment() == page.musicTabFragment);
        assertEquals(0, page.selectedTab);

        page.searchEditText.setText("northbound");
        page.searchEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> page.getCurrentFragment() instanceof unnamed.SearchResultsFragment);
        assertEquals(-1, page.selectedTab);
        page.onBackPressed();
        waitFor(() -> page.getCurrentFragment() == page.musicTabFragment);
        assertEquals(0, page.selectedTab);
    }

    @Test
    public void aTappedSongPushPlaysTheSong() throws Exception {
        startPlayerService();
        MainPage page = tap("m4", "music", "vjwdbT2HwDq");
        waitFor(() -> page.playerBinder != null && page.playerBinder.getCurrentSong() != null);
        assertEquals("vjwdbT2HwDq", page.playerBinder.getCurrentSong().ytId);
        // with the name, artist and length the catalog gives it, in the history too
        assertEquals("Northbound", page.playerBinder.getCurrentSong().name);
        assertEquals("The Lanterns", page.playerBinder.getCurrentSong().artist);
        assertEquals("242", page.playerBinder.getCurrentSong().time);
        waitFor(() -> page.dbHelper.getSongCount("PLAYLISTHISTORYID") == 1);
        assertEquals("Northbound", PlaylistsTest.storedSongs(page, "PLAYLISTHISTORYID").get(0).name);
    }

    @Test
    public void aTappedPushOfAnEpisodeLinkOpensItsPodcastPageOnTheEpisodes() throws Exception {
        MainPage page = tap("m9", "url", "https://www.podcastsite.example/podcast/pc01?guid=ep0102&play=false");
        waitFor(() -> page.getCurrentFragment() instanceof unnamed.PodcastPageFragment);
        unnamed.PodcastPageFragment podcastPage = (unnamed.PodcastPageFragment) page.getCurrentFragment();
        assertEquals("pc01", podcastPage.podcastId);
        waitFor(() -> podcastPage.viewPager != null && podcastPage.viewPager.getCurrentItem() == 1);
    }

    @Test
    public void aOneSignalPushIsShownThroughTheExtenderAndKeptInTheMailbox() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // As OneSignal's receiver hands a push to the app's extender.
        Intent push = new Intent("com.onesignal.NotificationExtender").setPackage(app.getPackageName()).putExtra("json_payload",
                new JSONObject().put("title", "Weekly picks").put("alert", "New songs from The Lanterns").put("custom", new JSONObject().put("i", "os-1")
                        .put("a", new JSONObject().put("message", "New songs from The Lanterns").put("playlist", "p001"))).toString());
        Robolectric.buildService(OneSignalNotificationService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getNotification("os-1".hashCode()) != null);
        Notification shown = shadowOf(manager).getNotification("os-1".hashCode());
        assertEquals("New songs from The Lanterns", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        waitFor(() -> Preferences.getInt(app, "unreadmessagenum", 0) == 1);
    }

    @Test
    public void aOneSignalPushWaitsForTheUsualActiveHourThenComesBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The user is active now: the main page records the time (and gets the remote settings' 30 minutes early).
        Intent main = nextStarted(Robolectric.buildActivity(LoginBridge.class).setup().get());
        MainPage page = Robolectric.buildActivity(MainPage.class, main).setup().get();
        SettingsTest.runStartedServices();
        waitFor(() -> page.sysInfoUpdated);
        long lastActive = System.currentTimeMillis();
        OneSignalNotificationService service = Robolectric.setupService(OneSignalNotificationService.class);
        service.onStartCommand(new Intent().putExtra("pushId", "n7"), 0, 1);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        long expected = lastActive + 86400000L - 30 * 60000L;
        assertEquals(expected, alarm.getTriggerAtMs(), 3600000L);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(EarlyShowNotificationReceiver.class.getName(), fired.getComponent().getClassName());

        // The alarm fires with the app in the background: the push goes to the extender as a job,
        // since a background receiver may not start a service.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        new EarlyShowNotificationReceiver().onReceive(app, fired);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        android.app.job.JobScheduler jobs = (android.app.job.JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertTrue(jobs.getAllPendingJobs().stream().anyMatch(job -> job.getService().getClassName().equals(OneSignalNotificationService.class.getName())));
    }

    @Test
    public void aPushedSongThatTheServerCrawlsIsAnsweredAfterTheAppUploadsItsPage() throws Exception {
        startPlayerService();
        MainPage page = tap("m7", "music", "75Y4sxVe9RW");
        waitFor(() -> page.playerBinder != null && page.playerBinder.getCurrentSong() != null);
        // the first answer had only the crawler; the name comes from the page the app fetched and uploaded
        assertEquals("Lotus Lights", page.playerBinder.getCurrentSong().name);
        assertEquals("Sora Lin", page.playerBinder.getCurrentSong().artist);
    }
}
