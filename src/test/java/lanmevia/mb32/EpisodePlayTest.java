package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32k.R;
import unnamed.EpisodeItem;
import unnamed.EpisodeListHeaderItem;
import unnamed.PodcastFragment;
import unnamed.PodcastPageFragment;

/**
 * An episode tapped in a podcast's episode list plays in the local player, from the stand-in's
 * audio of the episode; the list's "play all" plays the list from its first episode.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodePlayTest extends PlayerTestSupport {

    @Test
    public void anEpisodeTappedInThePodcastsEpisodeListPlaysInTheLocalPlayerAndItsHeaderPlaysAll() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.openPodcastPage("pc01", PodcastPageFragment.SourceType.MB_ID, -1, false, "test");
        PodcastPageFragment podcast = (PodcastPageFragment) page.getCurrentFragment();
        waitFor(() -> podcast.viewPager.getAdapter() != null);
        podcast.viewPager.setCurrentItem(1, false);
        PodcastFragment episodes = ((PodcastPageFragment.PodcastTabAdapter) podcast.viewPager.getAdapter()).mainItem;
        waitFor(() -> episodes.episodes.size() == 5);

        ListView list = episodes.listView;
        int row = 0;
        while (!(list.getItemAtPosition(row) instanceof EpisodeItem && "Lighthouse Keeper".equals(((EpisodeItem) list.getItemAtPosition(row)).title))) row++;
        list.performItemClick(null, row, 0);
        // The player starts on the tapped episode, the second of the queue (the stand-in's
        // six-second episodes then play on through the queue at once in the host).
        SongItem playing = service.localBinder.service.currentSong;
        assertEquals("Lighthouse Keeper", playing.name);
        assertEquals(backend.url() + "episodeAudio?id=ep0102", playing.ytId);
        assertEquals(1, service.localBinder.service.player.getCurrentWindowIndex());

        // The list's header plays all its episodes, from the first.
        int header = 0;
        while (!(list.getItemAtPosition(header) instanceof EpisodeListHeaderItem)) header++;
        list.getAdapter().getView(header, null, list).findViewById(R.id.btn_play_all).performClick();
        waitFor(() -> "The Last Bus".equals(service.localBinder.service.currentSong.name));
        assertEquals(0, service.localBinder.service.player.getCurrentWindowIndex());
        // The host's part when the test's process ends: the local player service goes, and with it
        // its player, whose thread would otherwise play on into the next test.
        service.localBinder.service.onDestroy();
    }
}
