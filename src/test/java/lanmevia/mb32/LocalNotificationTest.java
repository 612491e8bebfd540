package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lanmevia.mb32.onboarding.LoginOnboardingActivity;
import lanmevia.mb32.services.OnboardingNotificationService;
import unnamed.Preferences;

/**
 * Local notifications: the recall notification of an unfinished onboarding, scheduled when the
 * user leaves the login page and opening it again; a delayed notification posted by its receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest extends AppTestSupport {

    @Test
    public void leavingTheLoginPageUnfinishedSchedulesARecallThatOpensItAgain() {
        Context app = RuntimeEnvironment.getApplication();
        Preferences.putBoolean(app, "onboardingnotificationenable", true);
        Preferences.putInt(app, "onboardingnotificationdelay", 30);
        Preferences.putString(app, "onboardingnotificationtitle", "Almost there");
        Preferences.putString(app, "onboardingnotificationcontent", "Sign in to keep your playlists");
        ActivityController<LoginOnboardingActivity> login = Robolectric.buildActivity(LoginOnboardingActivity.class,
                new Intent(app, LoginOnboardingActivity.class).putExtra("isLogIn", false)).setup();
        login.pause().stop();

        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo recall = scheduler.getPendingJob(LoginOnboardingActivity.jobId);
        assertEquals(OnboardingNotificationService.class.getName(), recall.getService().getClassName());
        assertEquals(30 * 60000L, recall.getMinLatencyMillis());

        Robolectric.setupService(OnboardingNotificationService.class).onStartJob(null);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Almost there", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LoginOnboardingActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("isFromNotification", false));

        login.start().resume();
        assertTrue("back on the page, the recall is dropped", scheduler.getAllPendingJobs().isEmpty());
    }

    @Test
    public void theDelayedRecognitionNotificationIsPostedWhenItsAlarmGoesOff() {
        Context app = RuntimeEnvironment.getApplication();
        Notification delayed = new Notification.Builder(app, "MixerBox").setContentTitle("Found it: Northbound")
                .setSmallIcon(lanmevia.mb32k.R.drawable.aaa_ic_status_bar).build();
        app.sendBroadcast(new Intent("NotificationPublishReceiver").setPackage(app.getPackageName())
                .putExtra("notification-id", 7).putExtra("notification", delayed));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("Found it: Northbound", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
