/*
 * Intercepts OneSignal pushes and takes over their handling. Each payload becomes a
 * PushNotificationData. When PushNotifier accepts it, the service plays its own vibration and
 * sound and turns off OneSignal's sound. It then either cancels an earlier notification by cancel
 * tag and deletes the matching mailbox rows, or shows the push through customizeNotification and
 * saves the message. Payloads that are not shown only store the player-reload flags.
 * onStartCommand can instead defer a push with an alarm to EarlyShowNotificationReceiver.
 */
package lanmevia.mb32.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;
import com.onesignal.OneSignal;

import java.util.Calendar;

import lanmevia.mb32.receivers.EarlyShowNotificationReceiver;
import lanmevia.mb32k.R;

import unnamed.ApiRequests;
import unnamed.AppConstants;
import unnamed.PlaylistDatabase;
import android.support.v4.app.NotificationCompat;
import unnamed.PushHelper;
import unnamed.PushNotifier;
import unnamed.PushNotificationData;
import unnamed.Preferences;

public class OneSignalNotificationService extends NotificationExtenderService {

    @Override
    public boolean onNotificationProcessing(OSNotificationReceivedResult receivedNotification) {
        PushNotificationData notification = PushHelper.createPushNotification(this, receivedNotification.payload);
        PushNotifier notifier = PushNotifier.getInstance(this);
        if (notifier.shouldNotify(notification)) {
            notifier.vibrate(this, notification);
            notifier.playSound(this, notification);
            // Turns off OneSignal's own sound, so the sound from playSound is the only one played.
            OneSignal.enableSound(false);
            NotificationExtenderService.OverrideSettings notificationJobExtender = new NotificationExtenderService.OverrideSettings();
            notificationJobExtender.androidNotificationId = notification.getId();
            // OneSignal calls this extender when it builds the notification, so
            // customizeNotification shapes the displayed layout.
            notificationJobExtender.extender = builder -> customizeNotification(notification, builder);
            boolean debug = notification.debug;
            boolean hasCancelTag = !notification.cancelTag.isEmpty();
            OSNotificationDisplayedResult displayed = null;
            if (hasCancelTag) {
                // The cancel-tag hash serves both as the notification id to cancel and as
                // COLLAPSE_HASH_ID for the mailbox rows to delete. Nothing is displayed and the
                // message is not saved.
                OneSignal.cancelNotification(notification.getCancelTagHash());
                int hash = notification.getCancelTagHash();
                PlaylistDatabase dbc = PlaylistDatabase.getInstance(getApplicationContext());
                if (dbc.database.isOpen()) {
                    dbc.database.delete("tableMailbox", "COLLAPSE_HASH_ID=" + hash, null);
                }
            } else {
                // The debug flag bypasses the shouldShowPush category check.
                if (PushHelper.shouldShowPush(this, notification.category) || debug) {
                    displayed = displayNotification(notificationJobExtender);
                    notification.hashCache = displayed.androidNotificationId;
                    Preferences.putLong(this, "lasttimedisplaypush", Calendar.getInstance().getTimeInMillis());
                }
                // The message is saved even when it was not displayed.
                notifier.saveMessage(this, notification);
            }
        } else if (notification.payload != null) {
            boolean reloadPlayer = notification.reloadPlayer;
            boolean forceReloadPlayer = notification.shouldForceReloadPlayer;
            Preferences.putBoolean(this, "shouldreloadplayer", reloadPlayer);
            Preferences.putBoolean(this, "shouldforecereloadplayer", forceReloadPlayer);
        }
        // Returning true stops OneSignal from showing its default notification.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean shouldCheckReschedule = false;
        if (intent != null) {
            // A missing extra means true; a null intent leaves false, so the push is processed
            // right away.
            shouldCheckReschedule = intent.getBooleanExtra("shouldCheckReschedule", true);
        }
        int earlyDuration = Preferences.getInt(this, "earlydurationshowpush", 0);
        long lastActiveTime = Preferences.getLong(this, "lastactivetime", 0L);
        // Rescheduling needs both stored values; if either is 0, the push is handed to OneSignal
        // at once.
        if (!shouldCheckReschedule || earlyDuration == 0 || lastActiveTime == 0) {
            super.onStartCommand(intent, flags, startId);
            return Service.START_REDELIVER_INTENT;
        }
        Calendar now = Calendar.getInstance();
        Calendar inputTime = Calendar.getInstance();
        inputTime.setTimeInMillis(lastActiveTime);
        // Moves forward by whole days until the time is no earlier than now. Example: last active
        // 20:00 yesterday and now 09:00 gives 20:00 today; an earlyDuration of 30 then schedules
        // the alarm for 19:30.
        while (inputTime.getTimeInMillis() < now.getTimeInMillis()) {
            inputTime.add(Calendar.DAY_OF_MONTH, 1);
        }
        inputTime.add(Calendar.MINUTE, earlyDuration * -1);
        Intent receiver = new Intent(this, EarlyShowNotificationReceiver.class);
        receiver.putExtras(intent);
        // A distinct request code per delayed push with FLAG_ONE_SHOT, so pending alarms are kept
        // apart. The receiver gets the same extras as the original intent.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(), receiver, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        if (am != null)
            am.set(AlarmManager.RTC_WAKEUP, inputTime.getTimeInMillis(), alarmIntent);
        // super.onStartCommand is not called on this path; the intent's extras travel with the
        // alarm instead.
        return Service.START_NOT_STICKY;
    }

    public NotificationCompat.Builder customizeNotification(PushNotificationData notification, NotificationCompat.Builder builder) {
        String content = notification.getBody();
        RemoteViews contentView;
        RemoteViews bigContentView;
        // The branch depends only on two constants, so the same layout builders are used for every
        // push.
        if (AppConstants.ThumbnailStyle.THUMBNAIL_WHITE == AppConstants.ThumbnailStyle.ORIGINAL) {
            contentView = notification.buildRemoteViews(false);
            bigContentView = notification.buildRemoteViews(true);
        } else {
            contentView = notification.buildSmallRemoteViews();
            bigContentView = notification.buildBigRemoteViews();
        }
        String title = notification.getTitle();
        // An empty title falls back to the same string resource that local notifications use.
        if (title.isEmpty()) {
            title = getResources().getString(R.string.aaa_local_notification_small_title_playlist);
        }
        int smallIcon = R.drawable.aaa_ic_status_bar;
        builder.setSmallIcon(smallIcon);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.aaa_ic_launcher);
        builder.setLargeIcon(largeIcon);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContent(contentView);
        builder.setCustomContentView(contentView);
        builder.setCustomBigContentView(bigContentView);
        builder.setCustomHeadsUpContentView(contentView);
        builder.setTicker(content);
        int SDK_INT = Build.VERSION.SDK_INT;
        // Replaces the icon set above, so the white icon is the one used.
        builder.setSmallIcon(R.drawable.aaa_ic_status_bar_white);
        boolean sound = notification.pushSound;
        boolean vibration = notification.pushVibration;
        // Picks the channel from the push flags: sound and vibration give level 3, sound only 2,
        // vibration only 1, and neither 0.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "MixerBox_level_0";
            if (sound && vibration) {
                CHANNEL_ID = "MixerBox_level_3";
            } else if (sound) {
                CHANNEL_ID = "MixerBox_level_2";
            } else if (vibration) {
                CHANNEL_ID = "MixerBox_level_1";
            }
            builder.setChannelId(CHANNEL_ID);
        }
        return builder;
    }
}
