/*
 * Job that posts one notification inviting the user back to the login onboarding screen. schedule
 * registers the job under a fixed id, delayed by a number of minutes read from preferences.
 * onStartJob reads the title and text from preferences and creates or updates the "MixerBox"
 * channel. It then posts a notification whose tap opens LoginOnboardingActivity with
 * "isFromNotification" set to true. All of this work is synchronous.
 */
package lanmevia.mb32.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import lanmevia.mb32.onboarding.LoginOnboardingActivity;
import lanmevia.mb32k.R;

import androidx.core.app.NotificationCompat;
import unnamed.Preferences;

public class OnboardingNotificationService extends JobService {
    /**
     * Schedules the recall notification for a user who left the onboarding pages unfinished,
     * "onboardingnotificationdelay" minutes (a remote setting) from now; returns the job's id, which
     * the pages cancel when the user comes back, or -1 when it could not be scheduled.
     */
    public static int schedule(Context context) {
        // A fixed id means scheduling again replaces a pending job with the same id instead of
        // adding a second one.
        int jobId = 1995;
        JobInfo job = new JobInfo.Builder(jobId, new ComponentName(context, OnboardingNotificationService.class))
                .setMinimumLatency(Preferences.getInt(context, "onboardingnotificationdelay", 0) * 60000L).build();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // JobScheduler.schedule returns RESULT_SUCCESS or RESULT_FAILURE, so -1 covers every
        // failed registration.
        return scheduler.schedule(job) == JobScheduler.RESULT_SUCCESS ? jobId : -1;
    }

    public NotificationManager notificationManager;
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Unset preferences give an empty title and text, and the notification is still posted.
        String title = Preferences.getString(this, "onboardingnotificationtitle", "");
        String content = Preferences.getString(this, "onboardingnotificationcontent", "");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second channel; the system
        // only updates its name and description.
        NotificationChannel mChannel = new
                NotificationChannel("MixerBox",
                "MixerBox",
                NotificationManager.IMPORTANCE_HIGH);
        mChannel.setDescription("MixerBox Notification");
        // A null sound makes the channel silent while still allowing vibration.
        mChannel.setSound(null, null);
        mChannel.enableVibration(true);
        notificationManager.createNotificationChannel(mChannel);
        Intent notificationIntent = new Intent(this, LoginOnboardingActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("isFromNotification", true);
        notificationIntent.putExtras(b);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the current time, cut to int, as the request code gives each notification its own
        // PendingIntent instead of reusing an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "MixerBox");
        // Set smallIcon
        builder.setSmallIcon(R.drawable.aaa_ic_status_bar);
        // Set largeIcon
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        // Set the Ticker Message
        builder.setTicker(title);
        // Set style
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(content);
        builder.setStyle(bigTextStyle);
        // Set the title
        builder.setContentTitle(title);
        // Set the text
        builder.setContentText(content);
        builder.setChannelId("MixerBox");
        // Pattern: wait 1000 ms, vibrate 1000 ms, pause 1000 ms, vibrate 1000 ms, pause 1000 ms.
        builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        builder.setContentIntent(pendingIntent);
        // Dismiss the notification when tapped
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        // The time-based id makes each run add a new notification rather than replace the last
        // one.
        notificationManager.notify((int) System.currentTimeMillis(), notification);
        // False tells the scheduler the work is already done, so jobFinished is never called.
        return  false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // The system calls onStopJob only for a running job, and this job ends in onStartJob.
        return true;
    }
}
