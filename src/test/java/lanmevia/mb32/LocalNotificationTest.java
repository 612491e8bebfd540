package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.notifications.FirebaseNotificationService;
import lanmevia.mb32.notifications.LocalNotificationReceiver;
import lanmevia.mb32.notifications.LocalNotificationService;
import lanmevia.mb32.onboarding.LoginOnboardingActivity;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.services.OnboardingNotificationService;
import lanmevia.mb32k.R;
import unnamed.PlaylistDatabase;
import unnamed.Preferences;

/**
 * Local notifications: the recall notification of an unfinished onboarding, scheduled when the
 * user leaves the login page and opening it again; a delayed notification posted by its receiver;
 * the reminder of the user's own music that a push sets off, once the remote settings' days of use
 * have passed, and the server's recommendation whose tap, Play and Subscribe act on the open page and
 * from a cold start, and which follows the artists searched; the personalized push that closing the
 * window player on a playlist's song brings.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest extends PlayerTestSupport {

    @Test
    public void leavingTheLoginPageUnfinishedSchedulesARecallThatOpensItAgain() {
        Context app = RuntimeEnvironment.getApplication();
        Preferences.putBoolean(app, "onboardingnotificationenable", true);
        Preferences.putInt(app, "onboardingnotificationdelay", 30);
        Preferences.putString(app, "onboardingnotificationtitle", "Almost there");
        Preferences.putString(app, "onboardingnotificationcontent", "Sign in to keep your playlists");
        ActivityController<LoginOnboardingActivity> login = Robolectric.buildActivity(LoginOnboardingActivity.class,
                new Intent(app, LoginOnboardingActivity.class).putExtra("isLogIn", false)).setup();
        login.pause().stop();

        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo recall = scheduler.getPendingJob(LoginOnboardingActivity.jobId);
        assertEquals(OnboardingNotificationService.class.getName(), recall.getService().getClassName());
        assertEquals(30 * 60000L, recall.getMinLatencyMillis());

        Robolectric.setupService(OnboardingNotificationService.class).onStartJob(null);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Almost there", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LoginOnboardingActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("isFromNotification", false));

        login.start().resume();
        assertTrue("back on the page, the recall is dropped", scheduler.getAllPendingJobs().isEmpty());
    }

    @Test
    public void theDelayedRecognitionNotificationIsPostedWhenItsAlarmGoesOff() {
        Context app = RuntimeEnvironment.getApplication();
        Notification delayed = new Notification.Builder(app, "MixerBox").setContentTitle("Found it: Northbound")
                .setSmallIcon(lanmevia.mb32k.R.drawable.aaa_ic_status_bar).build();
        app.sendBroadcast(new Intent("NotificationPublishReceiver").setPackage(app.getPackageName())
                .putExtra("notification-id", 7).putExtra("notification", delayed));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("Found it: Northbound", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** Hands a started LocalNotificationService its start, as Android would; returns it. */
    private static LocalNotificationService runLocalNotificationService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocalNotificationService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(LocalNotificationService.class, started).create().startCommand(0, 1).get();
    }

    /** A push (by its message id) sets off the local notification, its service run as Android would; returns what it posts. */
    private static Notification localNotification(String messageId) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        Robolectric.setupService(FirebaseNotificationService.class).onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.example").setMessageId(messageId).addData("setLocalNotification", "true").build());
        shadowOf(Looper.getMainLooper()).idle();
        runLocalNotificationService();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getNotification(11102) != null);
        return shadowOf(manager).getNotification(11102);
    }

    @Test
    public void aPushSetsOffTheReminderOfASongTheUserPlayedThatOpensIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PlaylistDatabase.getInstance(app).addSong("history", "Northbound", "3:12", "ytNorthbound", 0, "");
        Notification shown = localNotification("m9");
        assertEquals("Listen again to \"Northbound\"", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainPage.class.getName(), tap.getComponent().getClassName());
        assertEquals("ytNorthbound", tap.getStringExtra("musicId"));
    }

    @Test
    public void aPlaylistLikedOnAPushsPageIsRemindedOfThenTheServersRecommendation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A user since four days, on the app's second open.
        Preferences.putLong(app, "launchtime", System.currentTimeMillis() - 4 * 86400000L);
        Preferences.putInt(app, "opentimecount", 1);
        Robolectric.setupService(FirebaseNotificationService.class).onMessageReceived(new RemoteMessage.Builder("sender@fcm.example").setMessageId("m3")
                .addData("message", "A playlist for your drive").addData("playlist", "p001").build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getNotification("m3".hashCode()).contentIntent).getSavedIntent();
        MainPage page = Robolectric.buildActivity(MainPage.class, tap).setup().get();
        SettingsTest.runStartedServices();
        waitFor(() -> page.getCurrentFragment() instanceof SongFragment && ((SongFragment) page.getCurrentFragment()).songs.size() == 6);
        SongFragment songPage = (SongFragment) page.getCurrentFragment();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        songPage.multiFunctionButton.performClick();
        assertTrue(page.isSubscribed("p001"));

        assertTrue(localNotification("m4").extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Chill Evening Drive"));

        // The next one is the server's recommendation: the most liked playlist.
        manager.cancel(11102);
        assertTrue(localNotification("m5").extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Late Night Synthwave"));
    }

    /** Taps a button of the notification's big view, as the user does on the pulled-down notification; returns the intent it starts. */
    private static Intent tapBigView(Notification shown, int button) {
        Context app = RuntimeEnvironment.getApplication();
        shown.bigContentView.apply(app, new android.widget.FrameLayout(app)).findViewById(button).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Whether the page shows the song page of Late Night Synthwave with its songs. */
    private static boolean showsTheRecommendation(MainPage page) {
        return page.getCurrentFragment() instanceof SongFragment && "p004".equals(((SongFragment) page.getCurrentFragment()).playlist.id)
                && ((SongFragment) page.getCurrentFragment()).songs.size() == 5;
    }

    /** Whether the music service plays Late Night Synthwave from its first song on, through its five. */
    private static boolean playsTheRecommendationFromItsFirstSong(MixerBoxMusicPlayerService service) {
        return service.currentIndex == 0 && service.songs.size() == 5 && "Lighthouse Code".equals(service.getSelectedSong().name)
                && "Runaway Static".equals(service.songs.get(4).name) && "p004".equals(service.playlist.id);
    }

    @Test
    public void theRecommendationsTapPlayAndSubscribeOpenPlayAndSubscribeItsPlaylistOnTheOpenPage() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        // A returning user, with the page open.
        Preferences.putInt(RuntimeEnvironment.getApplication(), "opentimecount", 5);
        ActivityController<MainPage> open = SettingsTest.startPageController();
        MainPage page = open.get();
        // With nothing played or liked, the server's recommendation.
        Notification shown = localNotification("m8");
        assertEquals("Listen to \"Late Night Synthwave\" now", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent play = tapBigView(shown, R.id.notification_rl_btn_play);
        Intent subscribe = tapBigView(shown, R.id.notification_rl_btn_subscribe);

        // As Android hands a SINGLE_TOP | CLEAR_TOP intent to the running page.
        open.newIntent(shadowOf(shown.contentIntent).getSavedIntent());
        waitFor(() -> showsTheRecommendation(page));
        assertEquals(null, page.playerBinder.getCurrentSong());
        open.newIntent(play);
        waitFor(() -> playsTheRecommendationFromItsFirstSong(service));
        assertFalse(page.isSubscribed("p004"));
        open.newIntent(subscribe);
        waitFor(() -> page.isSubscribed("p004") && ((SongFragment) page.getCurrentFragment()).heartActive);

        // Subscribe again: still one subscription, which the heart's one tap ends.
        SongFragment first = (SongFragment) page.getCurrentFragment();
        open.newIntent(subscribe);
        waitFor(() -> page.getCurrentFragment() != first && showsTheRecommendation(page) && ((SongFragment) page.getCurrentFragment()).heartActive
                && unnamed.ApiClient.httpClient.dispatcher().runningCallsCount() + unnamed.ApiClient.httpClient.dispatcher().queuedCallsCount() == 0);
        ServerPlaylistsTest.tapHeart((SongFragment) page.getCurrentFragment());
        waitFor(() -> !ServerPlaylistsTest.subscribed(page, "p004"));
    }

    @Test
    public void aSearchedArtistsSongsAreOfferedToAddAndAPlaylistWithThemIsTheServersNextRecommendation() throws Exception {
        MainPage page = MyMusicTest.fromLauncher();
        page.searchEditText.setText("Delta Marlowe");
        page.searchEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> page.getCurrentFragment() instanceof unnamed.SearchResultsFragment && !((unnamed.SearchResultsFragment) page.getCurrentFragment()).items.isEmpty());

        ServerPlaylistsTest.create(page, "Road Trip");
        BrowsePagesTest.assertOffered(page, java.util.List.of("Wildflower Radio", "Copper Skies", "Blue Motel"));
        assertEquals("Listen to \"Rainy Day Focus\" now", localNotification("m8").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void theRecommendationsPlayAndSubscribeFromAColdStartPlayItFromItsFirstSongAndSubscribeIt() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        Notification shown = localNotification("m8");
        Intent play = tapBigView(shown, R.id.notification_rl_btn_play);
        Intent subscribe = tapBigView(shown, R.id.notification_rl_btn_subscribe);

        MainPage playing = Robolectric.buildActivity(MainPage.class, play).setup().get();
        SettingsTest.runStartedServices();
        waitFor(() -> showsTheRecommendation(playing) && playsTheRecommendationFromItsFirstSong(service));
        assertFalse(playing.isSubscribed("p004"));

        MainPage subscribed = Robolectric.buildActivity(MainPage.class, subscribe).setup().get();
        SettingsTest.runStartedServices();
        waitFor(() -> showsTheRecommendation(subscribed) && subscribed.isSubscribed("p004"));
    }

    @Test
    public void noReminderBeforeTheRemoteSettingsDaysOfUse() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The first open today.
        Intent main = nextStarted(Robolectric.buildActivity(LoginBridge.class).setup().get());
        Robolectric.buildActivity(MainPage.class, main).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        PlaylistDatabase.getInstance(app).addSong("history", "Northbound", "3:12", "ytNorthbound", 0, "");
        app.sendBroadcast(new Intent(app, LocalNotificationReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        LocalNotificationService service = runLocalNotificationService();

        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    /** Plays the song page's first song in the window player, as a tap on its row does; returns the window. */
    private static lanmevia.mb32.player.WindowMusicService playFirstSong(SongFragment songPage, MixerBoxMusicPlayerService service) throws Exception {
        int row = 0;
        while (!(songPage.songListView.getItemAtPosition(row) instanceof unnamed.SongRowItem)) row++;
        songPage.songListView.performItemClick(null, row, row);
        return PlayerTest.playingWindow(service);
    }

    @Test
    public void closingTheWindowPlayerOnAPlaylistsSongBringsAPersonalizedNotificationThatOpensThePlaylistOnceIn12Hours() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = SettingsTest.startPage();
        unnamed.MusicTabFragment tab = (unnamed.MusicTabFragment) page.getCurrentFragment();
        waitFor(() -> MusicTabTest.carousel(tab, "Trending playlists") != null);
        org.json.JSONObject card = MusicTabTest.carousel(tab, "Trending playlists").toJson().getJSONArray("items").getJSONObject(0);
        unnamed.DialogUtils.handleJsonAction(page, card, null, null, null);
        waitFor(() -> page.getCurrentFragment() instanceof SongFragment && ((SongFragment) page.getCurrentFragment()).songs.size() > 0);
        SongFragment songPage = (SongFragment) page.getCurrentFragment();
        String playlistId = songPage.playlist.id;

        playFirstSong(songPage, service).closePlayerButton.performClick();
        NotificationManager manager = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = ("personalizedPush" + playlistId).hashCode();
        waitFor(() -> shadowOf(manager).getNotification(id) != null);
        Notification shown = shadowOf(manager).getNotification(id);
        assertTrue(java.util.List.of("Pick up where you left off", "Your playlist is waiting")
                .contains(shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString()));
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("more songs in \"" + songPage.playlist.name + "\""));
        MainPage opened = Robolectric.buildActivity(MainPage.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        SettingsTest.runStartedServices();
        waitFor(() -> opened.getCurrentFragment() instanceof SongFragment && playlistId.equals(((SongFragment) opened.getCurrentFragment()).playlist.id));

        // Closed again within 12 hours: no request, no notification.
        manager.cancelAll();
        playFirstSong(songPage, service).closePlayerButton.performClick();
        waitFor(() -> !service.keepPlaying && unnamed.ApiClient.httpClient.dispatcher().runningCallsCount() == 0);
        assertEquals(null, shadowOf(manager).getNotification(id));
    }
}
