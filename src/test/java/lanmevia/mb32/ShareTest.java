package lanmevia.mb32;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lanmevia.mb32.receivers.ShareBroadcastReceiver;

/**
 * Sharing: the chooser's callback reaches the share receiver, which reports what was shared.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestSupport {

    @Test
    public void theChoosersCallbackReportsTheSharedItem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, ShareBroadcastReceiver.class).putExtra("shareItem", "podcast:pc01"));
        shadowOf(Looper.getMainLooper()).idle();

        waitFor(() -> backend.events().stream().anyMatch(e -> e.optString("event").equals("RecordShareItemData")
                && e.optString("params").contains("\"shareData\":\"podcast:pc01\"")));
    }
}
