package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32k.R;
import unnamed.EpisodeItem;
import unnamed.IaaAdManager;
import unnamed.EpisodeListHeaderItem;
import unnamed.ListeningTracker;
import unnamed.PodcastFragment;
import unnamed.PodcastPageFragment;

/**
 * An episode tapped in a podcast's episode list plays in the local player, from the stand-in's
 * audio of the episode; the list's "play all" plays the list from its first episode; closing the
 * player during an episode, or an episode playing on, offers to follow its podcast.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodePlayTest extends PlayerTestSupport {

    /** The row of the episode with that title in the episode list, or -1. */
    static int episodeRow(ListView list, String title) {
        for (int row = 0; row < list.getCount(); row++)
            if (list.getItemAtPosition(row) instanceof EpisodeItem && title.equals(((EpisodeItem) list.getItemAtPosition(row)).title)) return row;
        return -1;
    }

    static void tapEpisode(ListView list, String title) {
        list.performItemClick(null, episodeRow(list, title), 0);
    }

    @Test
    public void anEpisodeTappedInThePodcastsEpisodeListPlaysItsHeaderPlaysAllAndClosingOffersToFollow() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = MyMusicTest.fromLauncher();
        ListView list = playEpisode(page, "pc01", "Lighthouse Keeper");
        // The player starts on the tapped episode, the second of the queue (the stand-in's
        // six-second episodes then play on through the queue at once in the host).
        SongItem playing = service.localBinder.service.currentSong;
        assertEquals("Lighthouse Keeper", playing.name);
        assertEquals(backend.url() + "episodeAudio?id=ep0102", playing.ytId);
        assertEquals(1, service.localBinder.service.player.getCurrentWindowIndex());

        // The list's header plays all its episodes, from the first (checked at once, as above).
        int header = 0;
        while (!(list.getItemAtPosition(header) instanceof EpisodeListHeaderItem)) header++;
        list.getAdapter().getView(header, null, list).findViewById(R.id.btn_play_all).performClick();
        assertEquals("The Last Bus", service.localBinder.service.currentSong.name);
        assertEquals(0, service.localBinder.service.player.getCurrentWindowIndex());

        // Closed during the episode, the player offers to follow its podcast.
        // (Found among the showing dialogs: the start's in-app message may show over it.)
        waitFor(() -> page.findViewById(R.id.btn_close_local_player).isShown());
        page.findViewById(R.id.btn_close_local_player).performClick();
        waitFor(() -> prompt() != null);
        assertEquals("Night Shift Stories", Shadows.shadowOf(prompt()).getTitle().toString());
        // with its podcast's picture
        waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return ((android.widget.ImageView) Shadows.shadowOf(prompt()).getView()).getDrawable() != null;
        });
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> page.subscriptionManager.isFollowing("pc01"));
        // Played again and closed, it stays closed, also when its player's last moves (on to the
        // next episode) arrive after the close.
        tapEpisode(list, "Pilot");
        waitFor(() -> page.findViewById(R.id.btn_close_local_player).isShown());
        page.findViewById(R.id.btn_close_local_player).performClick();
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertFalse(page.findViewById(R.id.local_player).isShown());
        // The host's part when the test's process ends: the local player service goes, and with it
        // its player, whose thread would otherwise play on into the next test.
        service.localBinder.service.onDestroy();
    }

    @Test
    public void anEpisodePlayedPast30SecondsOffersToFollowItsPodcastUntilFollowed() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = MyMusicTest.fromLauncher();
        playEpisode(page, "pc01", "Lighthouse Keeper");
        // (The stand-in's six-second episodes, played on through the queue, reach their third and
        // last second, which prompt too, before 30 s; a tick may miss those seconds of one episode
        // while the player's thread lags behind the host's clock, and then meets the next one's.)
        for (int i = 0; i < 60 && prompt() == null; i++) listen(service, 1);
        assertEquals("Night Shift Stories", Shadows.shadowOf(prompt()).getTitle().toString());
        // one prompt at a time
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing() && dialog instanceof AlertDialog).count());
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> page.subscriptionManager.isFollowing("pc01"));
        // The podcast followed, no prompt stays, and its episodes played on offer it no more.
        assertNull(prompt());
        listen(service, 31);
        assertNull(prompt());
        service.localBinder.service.onDestroy();
    }

    /** The showing follow prompt (found among the showing dialogs: the start's in-app message may show over it), or null. */
    private static AlertDialog prompt() {
        return (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.isShowing() && dialog instanceof AlertDialog).findFirst().orElse(null);
    }

    /** Opens the podcast's page on its episode list and taps the episode with that title; returns the list. */
    static ListView playEpisode(MainPage page, String podcastId, String title) throws InterruptedException {
        page.openPodcastPage(podcastId, PodcastPageFragment.SourceType.MB_ID, -1, false, "test");
        PodcastPageFragment podcast = (PodcastPageFragment) page.getCurrentFragment();
        waitFor(() -> podcast.viewPager.getAdapter() != null);
        podcast.viewPager.setCurrentItem(1, false);
        PodcastFragment episodes = ((PodcastPageFragment.PodcastTabAdapter) podcast.viewPager.getAdapter()).mainItem;
        ListView list = episodes.listView;
        waitFor(() -> episodeRow(list, title) >= 0);
        tapEpisode(list, title);
        return list;
    }

    /** The local player plays on for the given seconds of the host's clock (each once it plays). */
    static void listen(MixerBoxMusicPlayerService service, int seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            waitFor(() -> service.localBinder.service.player.isPlaying());
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        }
    }

    @Test
    public void anEpisodePlayedPastTenMinutesShowsItsPodcastsInAppMessageOnlyWithinTheStoredInterval() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        PromptsTest.startMessagesSeen();
        MainPage page = SettingsTest.startPage();
        playEpisode(page, "pc03", "Monday Edition");
        // (the host's clock also moves on with the app's requests: up to the second before ten minutes of it played)
        for (int i = 0; i < 700 && service.localBinder.service.listenedSeconds[0] < 599; i++) listen(service, 1);
        assertFalse(IaaAdManager.primary != null && IaaAdManager.primary.isDialogShowing());
        listen(service, 2);
        PromptsTest.waitForImageMessage("Follow");
        unnamed.DialogHolder first = IaaAdManager.primary;
        first.dialog.onBackPressed();

        // Another ten minutes of it, after a moment of another podcast: within the stored 30
        // minutes of the last message, none.
        playEpisode(page, "pc02", "Chips and Salsa");
        listen(service, 2);
        playEpisode(page, "pc03", "Monday Edition");
        listen(service, 601);
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("no message fetched", first, IaaAdManager.primary);

        service.localBinder.service.onDestroy();
    }

    @Test
    public void anEpisodeOfAPodcastWithAMembershipShowsItsPictureOnTheLocalPlayerAndATapOpensItsMembershipPage() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        PromptsTest.startMessagesSeen();
        MainPage page = SettingsTest.startPage();
        playEpisode(page, "pc01", "Lighthouse Keeper");
        android.widget.ImageView picture = page.findViewById(R.id.player_promote_image_view);
        // the stand-in's settings: shown 1 s into an episode of pc01 (its six-second episodes play
        // on through the queue in the host's time while the page's clock goes a second a turn)
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return picture.isShown() && picture.getDrawable() != null && picture.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });

        picture.performClick();
        android.app.Dialog sponsor = ShadowDialog.getLatestDialog();
        assertTrue(sponsor.isShowing());
        android.webkit.WebView web = findWebView(sponsor.getWindow().getDecorView());
        assertEquals("https://www.podcastsite.example/podcast/pc01/membership", Shadows.shadowOf(web).getLastLoadedUrl());
        sponsor.dismiss();

        // Another episode tapped, the player hides the picture until that one is 1 s in.
        playEpisode(page, "pc01", "Pilot");
        waitFor(() -> !picture.isShown());
        service.localBinder.service.onDestroy();
    }

    static android.webkit.WebView findWebView(android.view.View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Moves the clock until the local player has loaded the episode shown in its panel (its thread
     * waits on the clock; once loaded, it tells the page of the episode's tracks, which shows the panel).
     */
    static void waitForLoaded(MixerBoxMusicPlayerService service, MainPage page) throws InterruptedException {
        for (int i = 0; i < 100 && !service.localBinder.service.isPlayerReady(); i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        waitFor(() -> page.findViewById(R.id.btn_close_local_player).isShown());
    }

    @Test
    public void theLocalPlayersPanelGoesWhenClosedFromTheNotificationAndWhenASongOfTheWindowPlayerTakesOver() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = MyMusicTest.fromLauncher();
        ListView list = playEpisode(page, "pc01", "Lighthouse Keeper");
        waitForLoaded(service, page);
        // The notification's last button closes the player.
        android.app.Notification.Action[] buttons = Shadows.shadowOf(service).getLastForegroundNotification().actions;
        buttons[buttons.length - 1].actionIntent.send();
        waitFor(() -> !page.findViewById(R.id.local_player).isShown());

        // Played again, then a song of a playlist takes over in the window player.
        tapEpisode(list, "Lighthouse Keeper");
        waitForLoaded(service, page);
        SongFragment catalog = page.openPlaylist("p001", false, null, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        waitFor(() -> catalog.songs.size() == 6);
        PlayerTest.tapSong(catalog, "Northbound");
        waitFor(() -> service.getActiveService() == service.windowBinder && !page.findViewById(R.id.local_player).isShown());
        service.localBinder.service.onDestroy();
    }

    @Test
    public void anEpisodePausedOnThePanelStaysPausedWhenAHeadsetsStopKeyIsPressed() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = MyMusicTest.fromLauncher();
        playEpisode(page, "pc01", "Lighthouse Keeper");
        waitForLoaded(service, page);
        // Paused with the panel's button, the episode stays paused when a headset's stop key is pressed.
        page.localPlayerPanel.controlView.findViewById(R.id.exo_pause).performClick();
        assertFalse(service.localBinder.service.player.getPlayWhenReady());
        PlayerTest.fromService(service, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP)));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.localBinder.service.isPlayerReady());
        assertFalse(service.localBinder.service.player.getPlayWhenReady());
        service.localBinder.service.onDestroy();
    }
}
