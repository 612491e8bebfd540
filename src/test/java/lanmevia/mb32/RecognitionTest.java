package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import lanmevia.mb32k.R;
import stubs.server.RecognitionActions;
import unnamed.BusEvent;
import unnamed.MusicRecognitionFragment;
import unnamed.SettingsFragment;

/**
 * Music recognition: the widget's recognition button opens the recognition page (through MixerBox), which records
 * from the microphone and finds a known recording in the catalog and no song for an unknown one; the settings
 * page's recognition row opens it too, and listens once the microphone is allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognitionTest extends AppTestSupport {

    /** The microphone hears the given audio, then nothing. */
    private static void hear(byte[] audio) {
        int[] position = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, audio.length - position[0]);
                System.arraycopy(audio, position[0], data, offset, n);
                position[0] += n;
                return n;
            }
        });
    }

    @Test
    public void theWidgetsRecognitionButtonFindsAKnownRecordingAndNoSongForAnUnknownOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // what the widget's recognition button starts
        Intent entry = new Intent(app, MixerBox.class).putExtra("widgetTrigger", true).putExtra("widgetAction", 3);
        MixerBox mixerBox = Robolectric.buildActivity(MixerBox.class, entry).setup().get();
        MainPage page = Robolectric.buildActivity(MainPage.class, nextStarted(mixerBox)).setup().get();
        waitFor(() -> page.getCurrentFragment() instanceof MusicRecognitionFragment);
        MusicRecognitionFragment recognition = (MusicRecognitionFragment) page.getCurrentFragment();

        byte[] northbound = RecognitionActions.recording("s004");
        hear(new byte[northbound.length]);
        recognition.startButton.performClick();
        assertTrue(page.recognizing);
        waitFor(() -> !page.recognizing);
        assertEquals(page.getString(R.string.recognition_no_result), recognition.descriptionView.getText().toString());
        assertEquals(View.GONE, recognition.artistView.getVisibility());

        hear(northbound);
        recognition.restartButton.performClick();
        waitFor(() -> !page.recognizing);
        assertEquals("Northbound", recognition.descriptionView.getText().toString());
        assertEquals("The Lanterns", recognition.artistView.getText().toString());
        // its search button looks the song up by title and artist
        recognition.searchButton.performClick();
        waitFor(() -> !page.songs.isEmpty());
        assertEquals("Northbound", page.songs.get(0).name);
    }

    @Test
    public void theSettingsRecognitionRowOpensTheRecognitionPageThatListensOnceAllowedAndAPodcastFollowDoesNot() throws Exception {
        // the stand-in's remote settings offer recognition
        MainPage page = SettingsTest.startPage();
        SettingsFragment settings = SettingsTest.openSettings(page);
        assertEquals(View.VISIBLE, settings.recognitionItem.getVisibility());

        // a podcast followed or unfollowed elsewhere (event 8 of the bus's own numbering)
        EventBus.getDefault().post(new BusEvent(8));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(settings, page.getCurrentFragment());

        settings.recognitionItem.performClick();
        waitFor(() -> page.getCurrentFragment() instanceof MusicRecognitionFragment);

        // Start asks for the microphone; allowed, the page listens with no second tap.
        hear(new byte[0]);
        ((MusicRecognitionFragment) page.getCurrentFragment()).startButton.performClick();
        answerPermissionPrompt(page, true);
        assertTrue(page.recognizing);
        waitFor(() -> !page.recognizing);
    }
}
