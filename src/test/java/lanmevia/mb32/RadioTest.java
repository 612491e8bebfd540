package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lanmevia.mb32k.R;
import unnamed.PlayRequestEvent;
import unnamed.RadioStationFragment;

/**
 * A radio station's page, opened to play: it shows the station and plays the stream its
 * playlist file names.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioTest extends AppTestSupport {

    public static class PlayRequests {
        public final List<PlayRequestEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(PlayRequestEvent event) {
            events.add(event);
        }
    }

    @Test
    public void aStationOpenedToPlayShowsItselfAndPlaysItsStream() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        PlayRequests requests = new PlayRequests();
        EventBus.getDefault().register(requests);
        try {
            page.playRadio("r02", true);
            RadioStationFragment station = (RadioStationFragment) page.getCurrentFragment();
            waitFor(() -> !requests.events.isEmpty());

            assertEquals("City Jazz", ((TextView) station.rootView.findViewById(R.id.tv_header_playlist_maintext)).getText().toString());
            PlayRequestEvent play = requests.events.get(0);
            assertEquals(true, play.isRadio);
            assertEquals(backend.url() + "radioStream?id=r02", play.songs.get(0).ytId);
        } finally {
            EventBus.getDefault().unregister(requests);
        }
    }
}
