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

import unnamed.NotificationCompatBuilder;
import unnamed.SettingsCache;
import unnamed.TextStyle;

public class OnboardingNotificationService extends JobService {
    public NotificationManager notificationManager;
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        String title = SettingsCache.getString(this, "onboardingnotificationtitle", "");
        String content = SettingsCache.getString(this, "onboardingnotificationcontent", "");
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
        NotificationCompatBuilder builder =
                new NotificationCompatBuilder(this, "MixerBox");
        // Set smallIcon
        builder.notification.icon = R.drawable.aaa_ic_status_bar;
        // Set largeIcon
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        // Set the Ticker Message
        builder.notification.tickerText = NotificationCompatBuilder.limitCharSequenceLength(title);
        // Set style
        TextStyle bigTextStyle = new TextStyle();
        bigTextStyle.bigContentTitle = NotificationCompatBuilder.limitCharSequenceLength(title);
        bigTextStyle.bigText(content);
        builder.setStyle(bigTextStyle);
        // Set the title
        builder.setContentTitle(title);
        // Set the text
        builder.setContentText(content);
        builder.channelId = "MixerBox";
        builder.notification.vibrate = new long[]{1000, 1000, 1000, 1000, 1000};
        builder.contentIntent = pendingIntent;
        // Dismiss the notification when tapped
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        Notification notification = builder.build();
        notificationManager.notify((int) System.currentTimeMillis(), notification);
        return  true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return true;
    }
}
