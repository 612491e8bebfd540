package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import lanmevia.mb32.notifications.FirebaseNotificationService;
import lanmevia.mb32.notifications.OneSignalNotificationService;
import lanmevia.mb32.receivers.EarlyShowNotificationReceiver;
import unnamed.Preferences;

/**
 * Push messages: an FCM message shown through PushNotifier and kept in the mailbox, a new token
 * stored, a kept one popping up when the app next opens, and a OneSignal push held back to the user's usual
 * active hour.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

    @Test
    public void aPushIsShownOpensMainPageWithItsPlaylistAndANewTokenIsStored() {
        Context app = RuntimeEnvironment.getApplication();
        FirebaseNotificationService service = Robolectric.setupService(FirebaseNotificationService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.example").setMessageId("m1")
                .addData("message", "Fresh songs for your evening").addData("playlist", "p2").build());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification("m1".hashCode());
        assertEquals("Fresh songs for your evening", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainPage.class.getName(), tap.getComponent().getClassName());
        assertEquals("p2", tap.getStringExtra("playlistId"));
        assertTrue("kept in the mailbox", Preferences.getBoolean(app, "hasnewmessage", false));
        assertEquals(1, Preferences.getInt(app, "unreadmessagenum", 0));

        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.example").setMessageId("m2")
                .addData("message", "Again").build());
        assertEquals("a second push within ten minutes is not shown", 1, shadowOf(manager).size());

        service.onNewToken("token-2");
        assertEquals("token-2", Preferences.getString(app, "keyfcmtoken", ""));
    }

    @Test
    public void aPushKeptInTheMailboxPopsUpWhenTheAppNextOpens() throws Exception {
        Robolectric.setupService(FirebaseNotificationService.class).onMessageReceived(new RemoteMessage.Builder("sender@fcm.example")
                .setMessageId("m1").addData("message", "Fresh songs for your evening").build());
        MainPage page = SettingsTest.startPage();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && "Fresh songs for your evening".equals(String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText()))));
        assertFalse(Preferences.getBoolean(page, "hasnewmessage", true));
    }

    @Test
    public void aOneSignalPushWaitsForTheUsualActiveHourThenComesBack() {
        Context app = RuntimeEnvironment.getApplication();
        Calendar lastActive = Calendar.getInstance();
        lastActive.add(Calendar.DAY_OF_MONTH, -3);
        lastActive.add(Calendar.HOUR_OF_DAY, 2);
        Preferences.putInt(app, "earlydurationshowpush", 30);
        Preferences.putLong(app, "lastactivetime", lastActive.getTimeInMillis());
        OneSignalNotificationService service = Robolectric.setupService(OneSignalNotificationService.class);
        service.onStartCommand(new Intent().putExtra("pushId", "n7"), 0, 1);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        long expected = lastActive.getTimeInMillis() + 3 * 86400000L - 30 * 60000L;
        assertEquals(expected, alarm.getTriggerAtMs(), 3600000L);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(EarlyShowNotificationReceiver.class.getName(), fired.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        new EarlyShowNotificationReceiver().onReceive(app, fired);
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OneSignalNotificationService.class.getName(), again.getComponent().getClassName());
        assertEquals("n7", again.getStringExtra("pushId"));
        assertFalse(again.getBooleanExtra("shouldCheckReschedule", true));
    }
}
