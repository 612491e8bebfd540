package lanmevia.mb32.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import lanmevia.mb32.onboarding.LoginOnboardingActivity;
import lanmevia.mb32k.R;

import androidx.core.app.NotificationCompat;
import unnamed.Preferences;

public class OnboardingNotificationService extends JobService {
    public NotificationManager notificationManager;
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        String title = Preferences.getString(this, "onboardingnotificationtitle", "");
        String content = Preferences.getString(this, "onboardingnotificationcontent", "");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel mChannel = new
                NotificationChannel("MixerBox",
                "MixerBox",
                NotificationManager.IMPORTANCE_HIGH);
        mChannel.setDescription("MixerBox Notification");
        mChannel.setSound(null, null);
        mChannel.enableVibration(true);
        notificationManager.createNotificationChannel(mChannel);
        Intent notificationIntent = new Intent(this, LoginOnboardingActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("isFromNotification", true);
        notificationIntent.putExtras(b);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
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
        builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        builder.setContentIntent(pendingIntent);
        // Dismiss the notification when tapped
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        notificationManager.notify((int) System.currentTimeMillis(), notification);
        return  true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return true;
    }
}
