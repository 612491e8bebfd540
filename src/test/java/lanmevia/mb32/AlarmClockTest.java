package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AddToPlaylistDialog;
import unnamed.AlarmClockItem;
import unnamed.AppConstants;

/**
 * The alarm-clock row of the add-to-playlist sheet: without the music alarm app, tapping it offers
 * the app's store page.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest extends AppTestSupport {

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
}
