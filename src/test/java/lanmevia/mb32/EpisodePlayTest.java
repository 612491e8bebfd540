package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import unnamed.PodcastFragment;
import unnamed.PodcastPageFragment;

/**
 * An episode tapped in a podcast's episode list plays in the local player, from the stand-in's
 * audio of the episode.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodePlayTest extends PlayerTestSupport {

    @Test
    public void anEpisodeTappedInThePodcastsEpisodeListPlaysInTheLocalPlayer() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.openPodcastPage("pc02", PodcastPageFragment.SourceType.MB_ID, -1, false, "test");
        PodcastPageFragment podcast = (PodcastPageFragment) page.getCurrentFragment();
        waitFor(() -> podcast.viewPager.getAdapter() != null);
        podcast.viewPager.setCurrentItem(1, false);
        PodcastFragment episodes = ((PodcastPageFragment.PodcastTabAdapter) podcast.viewPager.getAdapter()).mainItem;
        waitFor(() -> episodes.episodes.size() == 3);

        ListView list = episodes.listView;
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        // The player reports the first episode of the queue while it prepares, then the tapped one;
        // the short episodes then play on through the queue.
        SongItem[] tapped = new SongItem[1];
        waitFor(() -> {
            SongItem playing = service.getActiveService() == service.localBinder ? service.localBinder.service.currentSong : null;
            if (playing != null && "Cables Everywhere".equals(playing.name)) tapped[0] = playing;
            return tapped[0] != null;
        });
        assertEquals(backend.url() + "episodeAudio?id=ep0201", tapped[0].ytId);
        // The host's part when the test's process ends: the local player service goes, and with it
        // its player, whose thread would otherwise play on into the next test.
        service.localBinder.service.onDestroy();
    }
}
