package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32k.R;
import unnamed.EpisodeItem;
import unnamed.EpisodeListHeaderItem;
import unnamed.ListeningTracker;
import unnamed.PodcastFragment;
import unnamed.PodcastPageFragment;

/**
 * An episode tapped in a podcast's episode list plays in the local player, from the stand-in's
 * audio of the episode; the list's "play all" plays the list from its first episode; closing the
 * player during an episode offers to follow its podcast.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodePlayTest extends PlayerTestSupport {

    /** The episode list of the stand-in's podcast pc01, its page opened. */
    static ListView episodeList(MainPage page) throws Exception {
        page.openPodcastPage("pc01", PodcastPageFragment.SourceType.MB_ID, -1, false, "test");
        PodcastPageFragment podcast = (PodcastPageFragment) page.getCurrentFragment();
        waitFor(() -> podcast.viewPager.getAdapter() != null);
        podcast.viewPager.setCurrentItem(1, false);
        PodcastFragment episodes = ((PodcastPageFragment.PodcastTabAdapter) podcast.viewPager.getAdapter()).mainItem;
        waitFor(() -> episodes.episodes.size() == 5);
        return episodes.listView;
    }

    static void tapEpisode(ListView list, String title) {
        int row = 0;
        while (!(list.getItemAtPosition(row) instanceof EpisodeItem && title.equals(((EpisodeItem) list.getItemAtPosition(row)).title))) row++;
        list.performItemClick(null, row, 0);
    }

    @Test
    public void anEpisodeTappedInThePodcastsEpisodeListPlaysItsHeaderPlaysAllAndClosingOffersToFollow() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = MyMusicTest.fromLauncher();
        ListView list = episodeList(page);
        tapEpisode(list, "Lighthouse Keeper");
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
        java.util.function.Supplier<AlertDialog> prompt = () -> (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.isShowing() && dialog instanceof AlertDialog).findFirst().orElse(null);
        waitFor(() -> prompt.get() != null);
        assertEquals("Night Shift Stories", Shadows.shadowOf(prompt.get()).getTitle().toString());
        prompt.get().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> page.subscriptionManager.isFollowing("pc01"));
        // The host's part when the test's process ends: the local player service goes, and with it
        // its player, whose thread would otherwise play on into the next test.
        service.localBinder.service.onDestroy();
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
        ListView list = episodeList(page);
        tapEpisode(list, "Lighthouse Keeper");
        waitForLoaded(service, page);
        // The notification's buttons pause the episode (so that it does not go on to the next one
        // while it closes) and close the player.
        android.app.Notification.Action[] buttons = Shadows.shadowOf(service).getLastForegroundNotification().actions;
        buttons[1].actionIntent.send();
        waitFor(() -> !service.localBinder.service.player.getPlayWhenReady());
        waitForLoaded(service, page);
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
}
