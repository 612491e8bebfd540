package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;
import com.squareup.picasso.Picasso;
import lanmevia.mb32.widget.ResumePlayWidget;
import org.robolectric.android.controller.ActivityController;
import unnamed.PlaylistDatabase;
import lanmevia.mb32k.R;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWebView;


import java.time.Duration;
import java.util.ArrayList;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.player.LocalMusicService;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32.utils.MixerBoxUtils;
import unnamed.AppConstants;
import unnamed.CreatePlaylistAction;
import unnamed.PageListFragment;
import unnamed.PlaylistItem2;
import unnamed.DialogUtils;
import unnamed.ListeningTracker;
import unnamed.PlayRequestEvent;
import unnamed.SearchMusicItem;
import unnamed.SearchResultsFragment;
import unnamed.Preferences;
import unnamed.SettingsFragment;
import unnamed.VectorFragment;

/**
 * Playing songs through the music service that the main page binds: the queue, next and previous,
 * the foreground notification and its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends PlayerTestSupport {

    static String notificationTitle(MixerBoxMusicPlayerService service) {
        return String.valueOf(shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void aCatalogPlaylistPlaysInTheStartedAppsWindowPlayerAndTheNotificationMovesThroughIt() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        // As the start command runs the app: the launcher activity leads to the main page.
        Intent main = nextStarted(Robolectric.buildActivity(LoginBridge.class).setup().get());
        MainPage page = Robolectric.buildActivity(MainPage.class, main).setup().get();
        SongFragment fragment = page.openPlaylist("p001", false, null, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        waitFor(() -> fragment.songs.size() == 6 && fragment.songListView.getCount() - fragment.songListView.getHeaderViewsCount() >= 6); // its rows show
        fragment.playSongAt(1, false);
        waitFor(() -> page.playerBinder != null && page.playerBinder.getCurrentSong() != null);

        assertEquals(service.windowBinder, service.getActiveService());
        assertEquals("Northbound", page.playerBinder.getCurrentSong().name);
        assertEquals("Northbound", notificationTitle(service));

        // The notification's buttons: previous, play/pause, next, close.
        shadowOf(service).getLastForegroundNotification().actions[2].actionIntent.send();
        waitFor(() -> "Golden Hour Freeway".equals(notificationTitle(service)));
        assertEquals("Golden Hour Freeway", service.windowBinder.service.currentSong.name);
        shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        waitFor(() -> "Northbound".equals(notificationTitle(service)));
    }

    @Test
    public void aTappedSongRowPlaysThatSong() throws Exception {
        startPlayerService();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        SongFragment fragment = page.openPlaylist("p001", false, null, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        tapSong(fragment, "Golden Hour Freeway");
        waitFor(() -> page.playerBinder.getCurrentSong() != null);
        assertEquals("Golden Hour Freeway", page.playerBinder.getCurrentSong().name);
    }

    @Test
    public void aTappedSearchResultPlaysThroughTheMusicService() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.searchEditText.setText("northbound");
        page.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> page.getCurrentFragment() instanceof SearchResultsFragment && rowOf(page, "Northbound") >= 0);

        ListView results = ((SearchResultsFragment) page.getCurrentFragment()).binding.listView;
        int row = rowOf(page, "Northbound");
        results.performItemClick(null, row, row);
        waitFor(() -> page.playerBinder.getCurrentSong() != null);
        assertEquals("Northbound", page.playerBinder.getCurrentSong().name);
        assertEquals(service.windowBinder, service.getActiveService());
    }

    public static int rowOf(MainPage page, String title) {
        ListView list = ((SearchResultsFragment) page.getCurrentFragment()).binding.listView;
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof SearchMusicItem && ((SearchMusicItem) item).title.equals(title)) return i;
        }
        return -1;
    }

    @Test
    public void theWindowPlayerLoadsTheSongsVideoOnceItsPageIsReady() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        playCatalogSongs(2);

        WindowMusicService window = service.windowBinder.service;
        ShadowWebView webView = shadowOf(window.playerWebView);
        assertTrue(webView.getLastLoadedUrl().startsWith("https://static.musicplayer.example/android/yt_android.min.a.v13.html"));
        // The page calls back through its bridge once loaded and once its player is ready.
        WindowMusicService.JavascriptBridge bridge = (WindowMusicService.JavascriptBridge) webView.getJavascriptInterface("AndroidFunction");
        bridge.onReceivePlayerMsg("onPageLoaded", "");
        bridge.onReceivePlayerMsg("onReady", "");
        waitFor(() -> webView.getLastLoadedUrl().startsWith("javascript:loadVideoById"));
        assertEquals("javascript:loadVideoById('rhTuvqCdmPG', 0)", webView.getLastLoadedUrl());
        assertEquals("Midnight Harbor", window.mainVideoName.getText().toString());
    }

    @Test
    public void theWindowPlayersExplorePagePlaysATappedSongAndOpensATappedPlaylistOnThePage() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = playCatalogSongs(2);
        WindowMusicService window = playingWindow(service);

        // The window, tapped, opens large; the artist's other songs are rows with their length; one tapped plays.
        touch(window.exploreList.getRootView());
        window.infoPager.setCurrentItem(2);
        waitFor(() -> window.exploreList.getChildCount() > 1);
        View song = window.exploreList.getChildAt(1);
        assertEquals("Northbound", ((TextView) song.findViewById(R.id.song_listitem_tv_name)).getText().toString());
        assertEquals("4:02", ((TextView) song.findViewById(R.id.song_listitem_tv_time)).getText().toString());
        // one row: thumbnail, title, length side by side
        assertTrue(song.findViewById(R.id.music_item_thumbnail).getRight() <= song.findViewById(R.id.song_listitem_tv_name).getLeft()
                && song.findViewById(R.id.song_listitem_tv_name).getRight() <= song.findViewById(R.id.song_listitem_tv_time).getLeft());
        song.performClick();
        waitFor(() -> "Northbound".equals(page.playerBinder.getCurrentSong().name));

        // The playlists that hold the song are cards of a carousel; one tapped opens on the page.
        window.infoPager.setCurrentItem(2);
        waitFor(() -> window.exploreList.getChildCount() > 0 && ((ViewGroup) window.exploreList.getChildAt(0)).getChildCount() > 1);
        View card = ((ViewGroup) window.exploreList.getChildAt(0)).getChildAt(1);
        assertEquals("Chill Evening Drive", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        touch(card);
        waitFor(() -> page.getCurrentFragment() instanceof SongFragment
                && "p001".equals(((SongFragment) page.getCurrentFragment()).playlist.id));
    }

    @Test
    public void aDjCardOnTheWindowPlayersExplorePageOpensTheDjsPage() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = MyMusicTest.fromLauncher();
        WindowMusicService window = enlargedWindow(service, page);
        window.infoPager.setCurrentItem(2);
        // The carousel's cards: the playlist that holds the song, then its artist.
        waitFor(() -> window.exploreList.getChildCount() > 0 && ((ViewGroup) window.exploreList.getChildAt(0)).getChildCount() > 2);
        View card = ((ViewGroup) window.exploreList.getChildAt(0)).getChildAt(2);
        assertEquals("The Lanterns", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        touch(card);
        waitFor(() -> page.getCurrentFragment() instanceof VectorFragment && "ar01".equals(((VectorFragment) page.getCurrentFragment()).vectorId));
    }

    @Test
    public void aLinkTappedInTheWindowPlayerOpensInAWebDialogOverThePage() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = MyMusicTest.fromLauncher();
        // The remote settings name the pages the player may load itself.
        SettingsTest.runStartedServices();
        waitFor(() -> page.sysInfoUpdated);
        playCatalogSongs(page, 2);
        WindowMusicService window = playingWindow(service);
        // The player's web view hands the tapped link to its client.
        shadowOf(window.playerWebView).getWebViewClient().shouldOverrideUrlLoading(window.playerWebView, "https://www.example.com/tour");
        pageOpenedByPlayer();
        waitFor(() -> showingWebDialog() != null);
        assertEquals("https://www.example.com/tour", shadowOf(showingWebDialog()).getLastLoadedUrl());
    }

    /** The web view of the showing web dialog, or null. */
    static android.webkit.WebView showingWebDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View content = dialog.isShowing() ? ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) : null;
            if (content instanceof ViewGroup && ((ViewGroup) content).getChildAt(0) instanceof android.webkit.WebView)
                return (android.webkit.WebView) ((ViewGroup) content).getChildAt(0);
        }
        return null;
    }

    @Test
    public void aFullScreenVideoTurnsThePageLandscapeAndBackWithTheOpenPageKept() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        ActivityController<MainPage> controller = SettingsTest.startPageController();
        MainPage page = controller.get();
        PageListFragment library = MyMusicTest.openMyMusic(page);
        WindowMusicService window = enlargedWindow(service, page);
        window.fullscreenButton.performClick();
        waitFor(() -> page.getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // The device turns: the same page, with the page that was open.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertTrue(controller.get() == page && page.getCurrentFragment() == library);
        window.fullscreenButton.performClick();
        waitFor(() -> page.getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER);
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertTrue(controller.get() == page && page.getCurrentFragment() == library);
    }

    /** The first catalog songs play from the page; the window player, tapped, opens large. */
    static WindowMusicService enlargedWindow(MixerBoxMusicPlayerService service, MainPage page) throws Exception {
        playCatalogSongs(page, 2);
        WindowMusicService window = playingWindow(service);
        touch(window.exploreList.getRootView());
        return window;
    }

    /** A finger's tap in the middle of the view. */
    static void touch(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** Plays the first songs of the catalog, as the playlist "Road Trip", from the main page. */
    static MainPage playCatalogSongs(int count) throws Exception {
        return playCatalogSongs(Robolectric.buildActivity(MainPage.class).setup().get(), count);
    }

    static MainPage playCatalogSongs(MainPage page, int count) throws Exception {
        waitFor(() -> page.playerBinder != null);
        PlaylistItem playlist = new PlaylistItem("p1", "Road Trip", "", "", "0", "0", "", false);
        page.playSongs(playlist, 0, PlaylistsTest.catalogSongs(count), true, ListeningTracker.WindowPlayType.WINDOW_PLAY_TYPE_PLAYLIST);
        return page;
    }

    @Test
    public void theSleepTimerStopsPlaybackAndClosesTheApp() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = playCatalogSongs(2);

        DialogUtils.showSleepTimerDialog(page);
        ViewGroup choices = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) choices.getChildAt(0)).getChildAt(0).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(page.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        long minutes = (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 60000;
        assertTrue("15 minutes from now: " + minutes, minutes >= 14 && minutes <= 15);

        fromService(service, shadowOf(alarm.operation).getSavedIntent());
        waitFor(page::isFinishing);
        assertFalse(service.keepPlaying);
        assertEquals("javascript:pauseVideo()", shadowOf(service.windowBinder.service.playerWebView).getLastLoadedUrl());
    }

    @Test
    public void theSettingsSleepTimerRowCancelsASetTimer() throws Exception {
        startPlayerService();
        MainPage page = playCatalogSongs(2);
        SettingsFragment settings = SettingsTest.openSettings(page);
        settings.sleepTimerItem.performClick();
        ViewGroup choices = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) choices.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(shadowOf(page.getSystemService(AlarmManager.class)).getNextScheduledAlarm() != null);

        settings.sleepTimerItem.performClick();
        assertEquals(null, shadowOf(page.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        assertEquals(page.getString(R.string.sleep_timer) + ":  " + page.getString(R.string.off), settings.sleepTimerLabel.getText().toString());
    }

    /**
     * Android hands a broadcast to a receiver with the context that registered it (the music
     * service); Robolectric hands it the sender's, so such broadcasts are sent from the service,
     * through a mutable PendingIntent of their own (the app's are immutable, and one matching the
     * intent would be reused with the app's context).
     */
    static void fromService(MixerBoxMusicPlayerService service, Intent intent) throws Exception {
        PendingIntent.getBroadcast(service, 0, intent, PendingIntent.FLAG_MUTABLE).send();
    }

    /** The window player's page reports the song playing (after playCatalogSongs). */
    static WindowMusicService playingWindow(MixerBoxMusicPlayerService service) throws Exception {
        WindowMusicService window = service.windowBinder.service;
        WindowMusicService.JavascriptBridge bridge = (WindowMusicService.JavascriptBridge) shadowOf(window.playerWebView)
                .getJavascriptInterface("AndroidFunction");
        bridge.onReceivePlayerMsg("onPageLoaded", "");
        bridge.onReceivePlayerMsg("onReady", "");
        bridge.onReceivePlayerMsg("onStateChanged", "1");
        waitFor(service::isPlaying);
        return window;
    }

    @Test
    public void theWindowPlayersLikeButtonLikesAndUnlikesThePlayingSong() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = playCatalogSongs(2);
        WindowMusicService window = playingWindow(service);
        assertFalse(window.likeButton.isSelected());

        window.likeButton.performClick();
        waitFor(() -> window.likeButton.isSelected());
        assertEquals("Midnight Harbor", page.likedSongs.get(0).name);
        // the button follows the song playing: the next one is not liked, the liked one again is
        window.extendedPanel.findViewById(R.id.mainpage_videoplayer_btn_next).performClick();
        waitFor(() -> "Paper Satellites".equals(page.playerBinder.getCurrentSong().name) && !window.likeButton.isSelected());
        window.extendedPanel.findViewById(R.id.mainpage_videoplayer_btn_previous).performClick();
        waitFor(() -> "Midnight Harbor".equals(page.playerBinder.getCurrentSong().name) && window.likeButton.isSelected());

        window.likeButton.performClick();
        waitFor(() -> !window.likeButton.isSelected());
        assertTrue(page.likedSongs.isEmpty());
    }

    /** Taps the entry at index of the window player's menu (captions, share). */
    static void tapMenuEntry(WindowMusicService window, int index) {
        window.moreButton.performClick();
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(index).performClick();
    }

    @Test
    public void thePlayerMenuTurnsCaptionsOnAndSharesTheSongThroughTheMainPage() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        playCatalogSongs(2);
        WindowMusicService window = playingWindow(service);

        tapMenuEntry(window, 0);
        assertEquals("javascript:setCCOn(true)", shadowOf(window.playerWebView).getLastLoadedUrl());
        assertTrue(window.captionsEnabled);

        tapMenuEntry(window, 1);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.musicapp.example/music/rhTuvqCdmPG?t=0", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Listen to Midnight Harbor with me", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theWindowPlayerLooksUpTheSongsLyrics() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        // The stand-in's remote settings offer the lyrics search.
        playCatalogSongs(SettingsTest.startPage(), 2);
        WindowMusicService window = playingWindow(service);

        assertEquals("Midnight Harbor", window.lyricsSearchField.getText().toString());
        window.lyricsSearchButton.performClick();
        waitFor(() -> window.lyricsTitle.getVisibility() == View.VISIBLE);
        assertEquals("Midnight Harbor by The Lanterns", window.lyricsTitle.getText().toString());
        assertTrue(window.lyricsView.getText().toString().startsWith("Lanterns on the water\nShips that never sleep"));

        // A song whose lyrics the lookup does not find.
        window.lyricsSearchField.setText("Paper Satellites");
        window.lyricsSearchButton.performClick();
        waitFor(() -> window.lyricsView.getText().toString().equals(window.getString(R.string.no_results_found)));
        assertEquals(View.GONE, window.lyricsTitle.getVisibility());
    }

    @Test
    public void theSettingsPageAsksForTheOverlayPermissionTheFloatingPlayerNeeds() throws Exception {
        Preferences.putBoolean(RuntimeEnvironment.getApplication(), "isfloatingplayerenabled", true);
        ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
        SettingsFragment settings = SettingsTest.openSettings(controller.get());
        assertEquals(View.VISIBLE, settings.overlayItem.getVisibility());

        settings.overlayItem.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals(1001, asked.requestCode);
        // Allowed on the system page, and back: the row is gone.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertEquals(View.GONE, settings.overlayItem.getVisibility());
    }

    @Test
    public void aLikeFromTheFloatingPlayerGoesToThePageInFrontOrElseOpensIt() throws Exception {
        // Drawing over other apps was allowed when the app started, and the floating player is on.
        MyApplication.isRegistered = true;
        Preferences.putBoolean(RuntimeEnvironment.getApplication(), "isfloatingplayerenabled", true);
        MixerBoxMusicPlayerService service = startPlayerService();
        ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
        MainPage page = controller.get();
        waitFor(() -> page.playerBinder != null);
        page.playSongs(null, 0, PlaylistsTest.catalogSongs(2), true, ListeningTracker.WindowPlayType.WINDOW_PLAY_TYPE_PLAYLIST);
        Message like = Message.obtain(null, AppConstants.MessageType.MSG_PLAYER_LIKE_SONG.ordinal(), false);

        // The player's like (not liked yet) goes to the page in front, which keeps it (no account: on the device).
        service.clientMessenger.send(Message.obtain(like));
        waitFor(() -> !page.likedSongs.isEmpty());
        assertEquals("rhTuvqCdmPG", page.likedSongs.get(0).ytId);

        // With the page behind other apps, the player opens it with the request.
        controller.pause();
        MixerBoxMusicPlayerService.playSongAt(service, 1);
        service.clientMessenger.send(Message.obtain(like));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(8, opened.getIntExtra("playerAction", 0));
        MainPage reopened = Robolectric.buildActivity(MainPage.class, opened).setup().pause().get();
        waitFor(() -> !reopened.likedSongs.isEmpty() && service.windowBinder.service.likeButton.isSelected());
        assertEquals("0tmKXPDZpAe", reopened.likedSongs.get(0).ytId);

        // Its unlike (it is liked now), with the page still behind, takes it out of the liked songs.
        service.clientMessenger.send(Message.obtain(null, AppConstants.MessageType.MSG_PLAYER_LIKE_SONG.ordinal(), true));
        MainPage again = pageOpenedByPlayer();
        // the player's heart shows it
        waitFor(() -> again.likedSongs.stream().noneMatch(song -> song.ytId.equals("0tmKXPDZpAe"))
                && !service.windowBinder.service.likeButton.isSelected());
        assertEquals(1, again.dbHelper.getSongCount("PLAYLISTLIKEDMUSICID"));
    }

    @Test
    public void theFloatingPlayersAddQueueBackDjAndLinkOpenThePageBehindWithTheirRequest() throws Exception {
        // A guest, the floating player on, the page playing a playlist goes behind other apps.
        MyApplication.isRegistered = true;
        Preferences.putBoolean(RuntimeEnvironment.getApplication(), "isfloatingplayerenabled", true);
        Preferences.putBoolean(RuntimeEnvironment.getApplication(), "islogin", false);
        MixerBoxMusicPlayerService service = startPlayerService();
        ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
        waitFor(() -> controller.get().playerBinder != null);
        controller.get().playSongs(new PlaylistItem("p1", "Road Trip", "", "", "0", "0", "", false), 0,
                PlaylistsTest.catalogSongs(2), true, ListeningTracker.WindowPlayType.WINDOW_PLAY_TYPE_PLAYLIST);
        controller.pause();

        // The playlist sheet for the playing song, the new playlist's name, the playlist's page.
        fromPlayer(service, AppConstants.MessageType.MSG_PLAYER_ADD_SONG, null);
        pageOpenedByPlayer();
        waitFor(() -> showingDialogWith(R.id.lv_dialog) != null);
        fromPlayer(service, AppConstants.MessageType.MSG_PLAYER_MAKE_CURRENT_QUEUE_PLAYLIST, null);
        pageOpenedByPlayer();
        waitFor(() -> showingDialogWith(R.id.et_dialog_bottom_sheet_edittext) != null);
        fromPlayer(service, AppConstants.MessageType.MSG_PLAYER_BACK_TO_PLAYLIST, null);
        MainPage back = pageOpenedByPlayer();
        waitFor(() -> back.getCurrentFragment() instanceof SongFragment
                && "Road Trip".equals(((SongFragment) back.getCurrentFragment()).playlist.name));
        // A DJ of its explore page opens the DJ's page.
        fromPlayer(service, AppConstants.MessageType.MSG_PLAYER_CLICK_EXPLORE_DJ, new org.json.JSONObject().put("type", "dj").put("ref", "ar01"));
        MainPage dj = pageOpenedByPlayer();
        waitFor(() -> dj.getCurrentFragment() instanceof VectorFragment && "ar01".equals(((VectorFragment) dj.getCurrentFragment()).vectorId));
        // A link of the player opens in the browser.
        service.openUrl("https://www.example.com/news");
        pageOpenedByPlayer();
        assertEquals("https://www.example.com/news", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    /** The showing dialog that holds the view (the in-app message a page's start fetches may show over it). */
    static Dialog showingDialogWith(int viewId) {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing() && dialog.findViewById(viewId) != null)
                .findFirst().orElse(null);
    }

    /** The page that the music service opened with the player's request, back behind other apps. */
    static MainPage pageOpenedByPlayer() throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MainPage.class, opened).setup().pause().get();
    }

    /** A message of the floating player to the music service (AppConstants.MessageType). */
    static void fromPlayer(MixerBoxMusicPlayerService service, AppConstants.MessageType type, Object obj) throws Exception {
        service.clientMessenger.send(Message.obtain(null, type.ordinal(), obj));
    }

    @Test
    public void theFloatingPlayersLikeOfAQueuedSongAndItsUnlikeReachTheSignedInUsersLikedSongs() throws Exception {
        SocialTestSupport.User user = SocialTestSupport.signInApp("listener@example.com");
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = playCatalogSongs(2);

        fromPlayer(service, AppConstants.MessageType.MSG_PLAYER_LIKE_SPECIFIC_SONG, 1);
        waitFor(() -> !page.likedSongs.isEmpty());
        assertEquals("0tmKXPDZpAe", page.likedSongs.get(0).ytId);
        assertEquals("[\"0tmKXPDZpAe\"]", backend.library(user.token).getJSONArray("likes").toString());

        // The like button on the liked song now playing unlikes it.
        MixerBoxMusicPlayerService.playSongAt(service, 1);
        fromPlayer(service, AppConstants.MessageType.MSG_PLAYER_LIKE_SONG, true);
        waitFor(() -> page.likedSongs.isEmpty());
        assertEquals(0, backend.library(user.token).getJSONArray("likes").length());
    }

    @Test
    public void theFloatingPlayersUnlikeAddQueueBackAndHomeReachTheGuestsLibraryAndPage() throws Exception {
        // A guest: the player leaves adding to a playlist to the page.
        Preferences.putBoolean(RuntimeEnvironment.getApplication(), "islogin", false);
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = playCatalogSongs(2);
        new CreatePlaylistAction(page, false, null, null).onInput("Favorites");
        page.refreshPlaylists();
        String favorites = PlaylistsTest.playlistId(page, "Favorites");

        // Liked on the device, then unliked with the same button.
        fromPlayer(service, AppConstants.MessageType.MSG_PLAYER_LIKE_SONG, false);
        waitFor(() -> !page.likedSongs.isEmpty());
        fromPlayer(service, AppConstants.MessageType.MSG_PLAYER_LIKE_SONG, true);
        waitFor(() -> page.likedSongs.isEmpty());
        assertEquals(0, page.dbHelper.getSongCount("PLAYLISTLIKEDMUSICID"));

        // The playing song is added to the playlist picked on the page's sheet.
        fromPlayer(service, AppConstants.MessageType.MSG_PLAYER_ADD_SONG, null);
        waitFor(() -> showingDialogWith(R.id.lv_dialog) != null);
        Dialog sheetDialog = showingDialogWith(R.id.lv_dialog);
        ListView sheet = sheetDialog.findViewById(R.id.lv_dialog);
        for (int i = 0; i < sheet.getCount(); i++)
            if (sheet.getItemAtPosition(i) instanceof PlaylistItem2 && favorites.equals(((PlaylistItem2) sheet.getItemAtPosition(i)).ref))
                sheet.performItemClick(null, i, i);
        sheetDialog.findViewById(R.id.btn_dialog_yes).performClick();
        assertEquals("Midnight Harbor", PlaylistsTest.storedSongs(page, favorites).get(0).name);

        // The queue becomes a new playlist under the name entered.
        fromPlayer(service, AppConstants.MessageType.MSG_PLAYER_MAKE_CURRENT_QUEUE_PLAYLIST, null);
        waitFor(() -> showingDialogWith(R.id.et_dialog_bottom_sheet_edittext) != null);
        Dialog nameDialog = showingDialogWith(R.id.et_dialog_bottom_sheet_edittext);
        ((TextView) nameDialog.findViewById(R.id.et_dialog_bottom_sheet_edittext)).setText("Queue");
        nameDialog.findViewById(R.id.btn_dialog_yes).performClick();
        page.refreshPlaylists();
        assertEquals(2, page.dbHelper.getSongCount(PlaylistsTest.playlistId(page, "Queue")));

        fromPlayer(service, AppConstants.MessageType.MSG_PLAYER_BACK_TO_PLAYLIST, null);
        waitFor(() -> page.getCurrentFragment() instanceof SongFragment
                && "Road Trip".equals(((SongFragment) page.getCurrentFragment()).playlist.name));

        fromPlayer(service, AppConstants.MessageType.MSG_ACTIVITY_SIMULATE_HOME_PRESSED, null);
        waitFor(() -> shadowOf(page).isTaskMovedToBack());
    }

    @Test
    public void lockModeSliderPlaysTheNextSong() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = playCatalogSongs(2);
        WindowMusicService window = playingWindow(service);

        window.powerSaveButton.performClick();
        assertEquals(WindowMusicService.WindowState.WINDOW_PLAYER_STATE_LOCK.ordinal(), window.windowState);
        // Dragged into the "next" zone and released.
        window.lockSlider.setProgress(75);
        shadowOf(window.lockSlider).getOnSeekBarChangeListener().onStopTrackingTouch(window.lockSlider);
        waitFor(() -> "Paper Satellites".equals(page.playerBinder.getCurrentSong().name));
    }

    @Test
    public void theLockScreensStatusBarIsBlackAndTheColourItHadComesBackAfterIt() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = playCatalogSongs(SettingsTest.startPage(), 2);
        WindowMusicService window = playingWindow(service);
        int colour = page.getWindow().getStatusBarColor();

        window.powerSaveButton.performClick();
        waitFor(() -> page.getWindow().getStatusBarColor() == android.graphics.Color.BLACK);
        // Slid to its end, the lock screen gives way to the small window.
        window.lockSlider.setProgress(100);
        shadowOf(window.lockSlider).getOnSeekBarChangeListener().onStopTrackingTouch(window.lockSlider);
        waitFor(() -> page.getWindow().getStatusBarColor() == colour);
    }

    /** The window player's page reports the song's time, second by second, from..to. */
    static void playedTo(WindowMusicService window, int from, int to) {
        WindowMusicService.JavascriptBridge bridge = (WindowMusicService.JavascriptBridge) shadowOf(window.playerWebView)
                .getJavascriptInterface("AndroidFunction");
        for (int second = from; second <= to; second++) bridge.onReceivePlayerMsg("showTime", String.valueOf(second));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aVideoPlayedToItsEndCountsAsAnAchievement() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = playCatalogSongs(SettingsTest.startPage(), 2);
        WindowMusicService window = playingWindow(service);
        // Midnight Harbor, 215 s: counted once 94% of it has played.
        playedTo(window, 1, 190);
        assertEquals(0, unnamed.SubscriptionUtils.achievements.optInt("videoPlayed"));
        playedTo(window, 191, 205);
        waitFor(() -> unnamed.SubscriptionUtils.achievements.optInt("videoPlayed") == 1);
    }

    @Test
    public void closingThePlayerAfterTheStoredSecondsShowsTheCloseMessageAndNotBefore() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        PromptsTest.startMessagesSeen();
        // A user who has seen the Discover page's first-day tip (no message shows over its card).
        Preferences.putBoolean(RuntimeEnvironment.getApplication(), "showd0guidediscover", true);
        MainPage page = playCatalogSongs(SettingsTest.startPage(), 2);
        WindowMusicService window = playingWindow(service);
        // The stand-in's settings: after 60 s.
        playedTo(window, 1, 50);
        window.closePlayerButton.performClick();
        waitFor(() -> !service.keepPlaying);
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, unnamed.IaaAdManager.primary);

        playCatalogSongs(page, 2);
        window = playingWindow(service);
        playedTo(window, 1, 61);
        window.closePlayerButton.performClick();
        PromptsTest.waitForImageMessage("More music");
    }

    @Test
    public void mediaKeysMoveThroughTheQueueAndUnpluggedEarphonesPause() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = playCatalogSongs(2);
        WindowMusicService window = playingWindow(service);
        WindowMusicService.JavascriptBridge bridge = (WindowMusicService.JavascriptBridge) shadowOf(window.playerWebView)
                .getJavascriptInterface("AndroidFunction");

        // Android hands a broadcast to a receiver with the context that registered it (the music
        // service); Robolectric hands it the sender's, so these are sent from there.
        fromService(service, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        waitFor(() -> "Paper Satellites".equals(page.playerBinder.getCurrentSong().name));

        bridge.onReceivePlayerMsg("onStateChanged", "1");
        waitFor(service::isPlaying);
        fromService(service, new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        waitFor(() -> "javascript:pauseVideo()".equals(shadowOf(window.playerWebView).getLastLoadedUrl()));
    }

    @Test
    public void anMp3FileStreamedFromTheBackendPlaysInTheLocalPlayerShownOnThePage() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        LocalMusicService local = playMp3File(service, page);
        // Ready: the stand-in's audio was fetched and read; it plays.
        assertTrue(local.isPlayerReady());
        assertTrue(local.player.getPlayWhenReady());
        assertEquals("Field Recording", local.currentSong.name);
        // The page's local player panel shows the song, its controls bound to the player.
        assertEquals(View.VISIBLE, page.localPlayerPanel.rootView.getVisibility());
        assertEquals("Field Recording", page.localPlayerPanel.titleView.getText().toString());
        assertEquals(local.player, page.localPlayerPanel.controlView.getPlayer());
        page.localPlayerPanel.rootView.findViewById(R.id.btn_close_local_player).performClick();
        assertFalse(local.player.getPlayWhenReady());
        assertEquals(View.GONE, page.localPlayerPanel.rootView.getVisibility());
        // The host's part at the end of the process: the player's thread goes with its service.
        local.onDestroy();
    }

    @Test
    public void anMp3FileWithoutATimePlaysInTheLocalPlayer() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        LocalMusicService local = playMp3File(service, page, "");
        assertTrue(local.isPlayerReady());
        assertEquals("Field Recording", local.currentSong.name);
        local.onDestroy();
    }

    static LocalMusicService playMp3File(MixerBoxMusicPlayerService service, MainPage page) throws Exception {
        return playMp3File(service, page, "3");
    }

    /** Plays an MP3 file of the backend, of that time, in the local player, waiting until it is ready. */
    static LocalMusicService playMp3File(MixerBoxMusicPlayerService service, MainPage page, String time) throws Exception {
        waitFor(() -> page.playerBinder != null);
        ArrayList<SongItem> files = new ArrayList<>();
        files.add(new SongItem("f1", "Field Recording", time, backend.url() + "episodeAudio?id=ep0201", 0,
                AppConstants.MusicSource.MUSIC_SOURCE_MP3.ordinal(), "", true));
        EventBus.getDefault().post(new PlayRequestEvent(null, files, 0, false, 0));

        // The player's own thread waits on the clock, which Robolectric moves only when told to.
        LocalMusicService local = service.localBinder.service;
        for (int i = 0; i < 100 && !local.isPlayerReady(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return local;
    }

    static String widgetText(ShadowAppWidgetManager widgets, int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    @Test
    public void theWidgetShowsThePlayingSongAndItsPlayButtonOpensTheApp() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        // One widget service for every context, as on a device (Robolectric keeps one a context).
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        ((ShadowContextImpl) Shadow.extract(RuntimeEnvironment.getApplication().getBaseContext())).setSystemService(Context.APPWIDGET_SERVICE, manager);
        // The widget shows the song once its thumbnail (served by the stand-in) is loaded; the
        // image loader's widget service is that one too.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        ShadowAppWidgetManager widgets = shadowOf(manager);
        int widgetId = widgets.createWidget(ResumePlayWidget.class, R.layout.widget_resume_play);
        Robolectric.buildActivity(MainPage.class).setup().get().openPlaylist("p001", true, null, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        // The image loader's thread waits on the clock, which Robolectric moves only when told to.
        for (int i = 0; i < 250 && !"Midnight Harbor".equals(widgetText(widgets, widgetId, R.id.tv_playlist_maintext)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("Midnight Harbor", widgetText(widgets, widgetId, R.id.tv_playlist_maintext));
        assertEquals("Chill Evening Drive", widgetText(widgets, widgetId, R.id.tv_playlist_subtext));
        widgets.getViewFor(widgetId).findViewById(R.id.btn_play).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MixerBox.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("widgetAction", 0));
        MixerBox mixerBox = Robolectric.buildActivity(MixerBox.class, opened).create().get();
        Intent main = shadowOf(mixerBox).getNextStartedActivity();
        assertEquals(MainPage.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("startInBackground", false));
        // The next test's image loader is built again from its own process.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    @Test
    public void theWidgetsPlayButtonPlaysTheLastSongThenPausesAndItsSearchButtonOpensTheSearch() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        // A song played in an earlier run of the app.
        PlaylistDatabase.getInstance(RuntimeEnvironment.getApplication()).addSongs(PlaylistDatabase.HISTORY_ID, PlaylistsTest.catalogSongs(1));
        Intent play = new Intent(RuntimeEnvironment.getApplication(), MixerBox.class)
                .putExtra("widgetTrigger", true).putExtra("widgetAction", 1).putExtra("startInBackground", true);
        MixerBox mixerBox = Robolectric.buildActivity(MixerBox.class, play).create().get();
        ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class, shadowOf(mixerBox).getNextStartedActivity()).setup();
        MainPage page = controller.get();
        waitFor(() -> page.playerBinder != null && page.playerBinder.getCurrentSong() != null);
        assertEquals("Midnight Harbor", page.playerBinder.getCurrentSong().name);

        WindowMusicService window = playingWindow(service);
        controller.newIntent(play);
        waitFor(() -> "javascript:pauseVideo()".equals(shadowOf(window.playerWebView).getLastLoadedUrl()));

        assertFalse(page.searchEditText.hasFocus());
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainPage.class).putExtra("widgetAction", 2));
        assertTrue(page.searchEditText.hasFocus());
    }

    /** Taps the row of the song with that name on a song page, once it shows; returns the row. */
    static unnamed.SongRowItem tapSong(SongFragment fragment, String name) throws InterruptedException {
        java.util.function.IntSupplier row = () -> {
            for (int at = 0; at < fragment.songListView.getCount(); at++)
                if (fragment.songListView.getItemAtPosition(at) instanceof unnamed.SongRowItem
                        && ((unnamed.SongRowItem) fragment.songListView.getItemAtPosition(at)).title.equals(name)) return at;
            return -1;
        };
        waitFor(() -> row.getAsInt() >= 0);
        fragment.songListView.performItemClick(null, row.getAsInt(), row.getAsInt());
        return (unnamed.SongRowItem) fragment.songListView.getItemAtPosition(row.getAsInt());
    }

    @Test
    public void aSongTheWindowPlayerCannotPlayIsMarkedOnItsOpenPlaylistPage() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = MyMusicTest.fromLauncher();
        SongFragment fragment = page.openPlaylist("p001", false, null, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        waitFor(() -> fragment.songs.size() == 6);
        unnamed.SongRowItem northbound = tapSong(fragment, "Northbound");
        WindowMusicService window = playingWindow(service);

        // The YouTube page reports that the song cannot play.
        ((WindowMusicService.JavascriptBridge) shadowOf(window.playerWebView).getJavascriptInterface("AndroidFunction"))
                .onReceivePlayerMsg("sendError", northbound.youtubeId);
        waitFor(() -> !northbound.enabled);
    }

    @Test
    public void withRepeatPlaylistsSwitchedOnTheUsersNextPlaylistPlaysWhenOneEnds() throws Exception {
        SocialTestSupport.User me = SocialTestSupport.signInApp("rae@example.org");
        String[] ids = new String[2];
        String[] songs = {"rhTuvqCdmPG", "0tmKXPDZpAe"};
        for (int i = 0; i < 2; i++) {
            ids[i] = SocialTestSupport.call("mChangePlaylist?action=create&name=List%20" + i + "&accessToken=" + me.token, null).getString("mChangePlaylist");
            SocialTestSupport.call("mChangePlaylist?action=batchAdd&id=" + ids[i] + "&music%5B0%5D%5Bf%5D=" + songs[i] + "&accessToken=" + me.token, null);
        }
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = MyMusicTest.fromLauncher();
        SettingsTest.openSettings(page).personalizedItem.performClick();
        waitFor(() -> page.getCurrentFragment() instanceof unnamed.PersonalizedFragment && page.getCurrentFragment().getView() != null);
        ((unnamed.PersonalizedFragment) page.getCurrentFragment()).repeatPlaylistsSwitch.performClick();

        // The first playlist, opened in My Music, plays its song to the end.
        MyMusicTest.openMyMusic(page);
        waitFor(() -> MyMusicTest.playlistRow(page, ids[0]) != null);
        MyMusicTest.tap(page, MyMusicTest.playlistRow(page, ids[0]));
        waitFor(() -> page.getCurrentFragment() instanceof SongFragment && ((SongFragment) page.getCurrentFragment()).songs.size() == 1);
        tapSong((SongFragment) page.getCurrentFragment(), ((SongFragment) page.getCurrentFragment()).songs.get(0).name);
        WindowMusicService window = playingWindow(service);
        ((WindowMusicService.JavascriptBridge) shadowOf(window.playerWebView).getJavascriptInterface("AndroidFunction"))
                .onReceivePlayerMsg("playNext", "");

        waitFor(() -> service.playlist != null && ids[1].equals(service.playlist.id));
        waitFor(() -> songs[1].equals(service.getSelectedSong().ytId));
    }

    @Test
    public void withRepeatPlaylistsSwitchedOnAGuestsPlaylistsPlayOneAfterAnotherFromTheirFirstSongs() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        // a guest once the remote settings have loaded, with three playlists of two songs
        MainPage page = SettingsTest.startPage();
        String[] names = {"Canal Mixes", "Attic Mixes", "Pier Mixes"};
        for (String name : names) {
            MyMusicTest.openMyMusic(page);
            MyMusicTest.rowView(page, MyMusicTest.row(page, unnamed.CreatePlaylistItem.class)).performClick();
            MyMusicTest.enterName(name);
            MyMusicTest.addTwoRecommended(page);
            MyMusicTest.backToLibrary(page);
        }
        SettingsTest.openSettings(page).personalizedItem.performClick();
        waitFor(() -> page.getCurrentFragment() instanceof unnamed.PersonalizedFragment && page.getCurrentFragment().getView() != null);
        ((unnamed.PersonalizedFragment) page.getCurrentFragment()).repeatPlaylistsSwitch.performClick();

        // The first playlist's last song plays to the end.
        MyMusicTest.openMyMusic(page);
        MyMusicTest.tap(page, MyMusicTest.namedRow(page, names[0]));
        waitFor(() -> page.getCurrentFragment() instanceof SongFragment && ((SongFragment) page.getCurrentFragment()).songs.size() == 2);
        tapSong((SongFragment) page.getCurrentFragment(), ((SongFragment) page.getCurrentFragment()).songs.get(1).name);
        WindowMusicService.JavascriptBridge player = (WindowMusicService.JavascriptBridge) shadowOf(playingWindow(service).playerWebView)
                .getJavascriptInterface("AndroidFunction");
        player.onReceivePlayerMsg("playNext", "");

        // Each next one plays from its first song, and when its last ends the one after it plays; the last goes on to the first.
        for (String name : new String[]{names[1], names[2], names[0]}) {
            waitFor(() -> service.playlist != null && name.equals(service.playlist.name) && service.currentIndex == 0);
            player.onReceivePlayerMsg("playNext", "");
            waitFor(() -> service.currentIndex == 1);
            player.onReceivePlayerMsg("playNext", "");
        }
    }
}
