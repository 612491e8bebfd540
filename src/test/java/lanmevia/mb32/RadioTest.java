package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32k.R;
import unnamed.RadioStationFragment;

/**
 * A radio station's page, opened to play: it shows the station and the local player plays the
 * stream its playlist file names.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioTest extends PlayerTestSupport {

    @Test
    public void aStationOpenedToPlayShowsItselfAndPlaysItsStream() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();

        page.playRadio("r02", true);
        RadioStationFragment station = (RadioStationFragment) page.getCurrentFragment();
        waitFor(() -> service.getActiveService() == service.localBinder && service.localBinder.service.currentSong != null);

        assertEquals("City Jazz", ((TextView) station.rootView.findViewById(R.id.tv_header_playlist_maintext)).getText().toString());
        SongItem playing = service.localBinder.service.currentSong;
        assertEquals("City Jazz", playing.name);
        assertEquals(backend.url() + "radioStream?id=r02", playing.ytId);
        // The host's part when the test's process ends: the local player service goes, and with it
        // its player, whose thread would otherwise play on into the next test.
        service.localBinder.service.onDestroy();
    }
}
