package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.URLEncoder;
import java.time.Duration;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.player.WindowMusicService;

import unnamed.AddToPlaylistDialog;
import unnamed.AlarmClockItem;
import unnamed.AppConstants;
import unnamed.Preferences;

/**
 * The alarm-clock row of the add-to-playlist sheet: with the music alarm app installed, tapping it
 * opens that app with the song; without it, it offers the app's store page. The window player's
 * alarm button gets a hint once.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest extends PlayerTestSupport {

    @Test
    public void theAlarmRowOffersTheAlarmAppWhenItIsMissing() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        AddToPlaylistDialog add = new AddToPlaylistDialog(page, PlaylistsTest.catalogSongs(1).get(0),
                AppConstants.PlaySource.ADD_BUTTON);
        int row = 0;
        while (!(add.items.get(row) instanceof AlarmClockItem)) row++;
        add.adapter.getView(row, null, new FrameLayout(page)).performClick();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.mixerbox.android.clock&referrer=utm_source%3DMB%26utm_medium%3DMB"
                + "%26utm_campaign%3DMB_playlist", opened.getDataString());
    }

    @Test
    public void theAlarmRowOpensTheInstalledAlarmAppWithTheSong() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        ComponentName alarmApp = new ComponentName("com.mixerbox.android.clock", "com.mixerbox.android.clock.Main");
        ShadowPackageManager packages = shadowOf(page.getPackageManager());
        packages.addActivityIfNotPresent(alarmApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(alarmApp, launcher);
        SongItem song = PlaylistsTest.catalogSongs(1).get(0);
        AddToPlaylistDialog add = new AddToPlaylistDialog(page, song, AppConstants.PlaySource.ADD_BUTTON);
        int row = 0;
        while (!(add.items.get(row) instanceof AlarmClockItem)) row++;
        add.adapter.getView(row, null, new FrameLayout(page)).performClick();

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("mbclock://ytclock?ytId=" + song.ytId + "&ytName=" + URLEncoder.encode(song.name, "utf-8"), opened.getDataString());
    }

    @Test
    public void theWindowPlayersAlarmButtonGetsItsHintOnce() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        PlayerTest.playCatalogSongs(1);
        WindowMusicService window = PlayerTest.playingWindow(service);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue("the hint was shown and is marked so it shows once",
                Preferences.getBoolean(window, "showalarmclockonboarding", false));
    }
}
