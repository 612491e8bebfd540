package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.utils.MixerBoxUtils;
import unnamed.AddToPlaylistDialog;
import unnamed.AppConstants;
import unnamed.CreatePlaylistAction;
import unnamed.ListeningTracker;
import unnamed.PlaylistItem2;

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
    public void aLibraryPlaylistPlaysInTheWindowPlayerAndTheNotificationMovesThroughIt() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        new CreatePlaylistAction(page, false, null, null).onInput("Road Trip");
        waitFor(() -> PlaylistsTest.playlistId(page, "Road Trip") != null);
        String id = PlaylistsTest.playlistId(page, "Road Trip");
        ArrayList<SongItem> songs = PlaylistsTest.catalogSongs(3);
        AddToPlaylistDialog add = new AddToPlaylistDialog(page, songs, AppConstants.PlaySource.BATCH_ADD_BUTTON);
        for (int i = 0; i < add.items.size(); i++)
            if (add.items.get(i) instanceof PlaylistItem2 && id.equals(((PlaylistItem2) add.items.get(i)).ref)) add.selectItem(i);
        add.confirmButton.performClick();

        SongFragment fragment = page.createSongFragment(id, false, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        MixerBoxUtils.showFragment(page, id, true, fragment, 0);
        fragment.playSongAt(1, false);
        waitFor(() -> page.playerBinder != null && page.playerBinder.getCurrentSong() != null);

        assertEquals(service.windowBinder, service.getActiveService());
        assertEquals("Paper Satellites", page.playerBinder.getCurrentSong().name);
        assertEquals("Paper Satellites", notificationTitle(service));

        // The notification's buttons: previous, play/pause, next, close.
        shadowOf(service).getLastForegroundNotification().actions[2].actionIntent.send();
        waitFor(() -> "Cold Coffee Morning".equals(notificationTitle(service)));
        assertEquals("Cold Coffee Morning", service.windowBinder.service.currentSong.name);
        shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        waitFor(() -> "Paper Satellites".equals(notificationTitle(service)));
    }
}
