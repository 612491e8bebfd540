/*
 * Displays, records and reports incoming push messages described by PushNotificationData. One
 * shared instance from getInstance snapshots the installed package names, so shouldNotify can
 * suppress a push whose excludeAppId is installed or whose text would be blank. showNotification
 * gates on shouldNotify and plays sound and vibration below Android O. It then builds the
 * custom-view notification and its tap intent, and either cancels by tag or posts it and hands the
 * message to saveMessage for the mailbox database. reportOnReceive is separate and requests the
 * callback URLs listed in the push trace.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;
import lanmevia.mb32.notifications.LocalNotificationReceiver;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.app.NotificationCompat;
import com.onesignal.OneSignal;

public class PushNotifier {

    /**
     * volatile so the double-checked locking below sees a fully built instance.
     */
    public static volatile PushNotifier sharedInstance;

    /**
     * Only the first call's context is used and later contexts are ignored; a null context on that
     * first call leaves the package list empty for the life of the instance.
     */
    static public PushNotifier getInstance(Context context) {
        if (sharedInstance == null) {
            synchronized (PushNotifier.class) {
                if (sharedInstance == null) {
                    sharedInstance = new PushNotifier(context);
                }
            }
        }
        return sharedInstance;
    }

    /**
     * Installed package names captured once at construction; packages installed later are not seen
     * by shouldNotify.
     */
    public ArrayList<String> notificationIds;

    public PushNotifier(Context context) {
        ArrayList<String> ids = new ArrayList<>();

        if (context == null) {
            notificationIds = ids;
            return;
        }

        // Collect all installed packages
        PackageManager manager = context.getPackageManager();
        List<ApplicationInfo> packages = manager.getInstalledApplications(
                PackageManager.GET_META_DATA
        );

        // Add to list
        for (ApplicationInfo info : packages) {
            ids.add(info.packageName);
        }

        notificationIds = ids;
    }

    /**
     * Does nothing on Android O (API 26) and later, or when pushSound is false. soundFile is
     * matched by prefix, so "piano_2" picks R.raw.piano, and any other prefix leaves resId at 0
     * and stays silent. Failures in parsing the URI or playing are printed and ignored.
     */
    public void playSound(Context context, PushNotificationData data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }

        if (data.pushSound) {
            int resId = 0;
            String soundFile = data.soundFile;
            if (soundFile.startsWith("chime")) {
                resId = R.raw.chime;
            } else if (soundFile.startsWith("piano")) {
                resId = R.raw.piano;
            } else if (soundFile.startsWith("success")) {
                resId = R.raw.success;
            }

            if (resId != 0) {
                try {
                    Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
                    Ringtone r = RingtoneManager.getRingtone(context, uri);
                    r.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Vibrates once for 150 ms, only below Android O and only when pushVibration is set.
     */
    public void vibrate(Context context, PushNotificationData data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }

        if (data.pushVibration) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(150);
            }
        }
    }

    public void showNotification(Context context, PushNotificationData data) {
        // A push without text of its own may set off the local notification of the user's own music.
        if (data.setLocalNotification && !shouldNotify(data)) {
            context.sendBroadcast(new Intent(context, LocalNotificationReceiver.class));
        }
        // Non-displayable pushes still store their reload flags in Preferences and then return, so
        // nothing is posted or saved to the mailbox.
        if (!shouldNotify(data)) {
            boolean shouldReloadPlayer = data.reloadPlayer;
            boolean shouldForceReloadPlayer = data.shouldForceReloadPlayer;

            Preferences.putBoolean(context, "shouldreloadplayer", shouldReloadPlayer);
            Preferences.putBoolean(context, "shouldforecereloadplayer", shouldForceReloadPlayer);
            return;
        }

        vibrate(context, data);
        playSound(context, data);

        // Get Remote Views
        RemoteViews contentViewSmall;
        RemoteViews contentViewLarge;

        // Chooses which view builders of data fill the small and big custom layouts, depending on
        // whether THUMBNAIL_WHITE equals ORIGINAL.
        if (AppConstants.ThumbnailStyle.THUMBNAIL_WHITE == AppConstants.ThumbnailStyle.ORIGINAL) {
            contentViewSmall = data.buildRemoteViews(false);
            contentViewLarge = data.buildRemoteViews(true);
        } else {
            contentViewSmall = data.buildSmallRemoteViews();
            contentViewLarge = data.buildBigRemoteViews();
        }

        // Create notification title
        String title = !data.defaultTitle.isEmpty()
                ? data.defaultTitle
                : data.context.getResources().getString(R.string.aaa_local_notification_small_title_playlist);

        // Build the notification
        String notificationChannel = "MixerBox_level_0";
        // The builder starts on channel MixerBox_level_0, which stays the channel when neither
        // sound nor vibration is requested.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                data.context,
                notificationChannel
        );

        notificationBuilder.setSmallIcon(R.drawable.aaa_ic_status_bar);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(data.context.getResources(), R.drawable.aaa_ic_launcher));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(data.message);
        notificationBuilder.setContent(contentViewSmall);
        notificationBuilder.setCustomContentView(contentViewSmall);
        notificationBuilder.setCustomBigContentView(contentViewLarge);
        notificationBuilder.setCustomHeadsUpContentView(contentViewSmall);
        notificationBuilder.setTicker(data.message);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);

        // Reassigning notificationChannel alone would not reach the builder, hence setChannelId.
        // Example: pushSound true and pushVibration false selects MixerBox_level_2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (data.pushSound && data.pushVibration) {
                notificationChannel = "MixerBox_level_3";
            } else if (data.pushSound) {
                notificationChannel = "MixerBox_level_2";
            } else if (data.pushVibration) {
                notificationChannel = "MixerBox_level_1";
            }
            notificationBuilder.setChannelId(notificationChannel);
        }

        // This later call replaces the status-bar icon set at the start of the builder calls.
        notificationBuilder.setSmallIcon(R.drawable.aaa_ic_status_bar_white);

        // Set Intent
        Intent intent = new Intent(data.context, MainPage.class);
        // Opening MainPage clears any existing task so that MainPage becomes the new root,
        // carrying the push's bundle as extras.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        intent.putExtras(data.buildBundle());

        // Request code 0 with FLAG_UPDATE_CURRENT means a matching pending intent already held by
        // an earlier notification gets this push's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                data.context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        notificationBuilder.setContentIntent(pendingIntent);

        // Get notification
        Notification notification = notificationBuilder.build();

        boolean debug = data.debug;
        // A non-empty cancelTag turns the push into a cancel request: the built notification is
        // neither posted nor saved.
        if (!data.cancelTag.isEmpty()) {
            OneSignal.cancelNotification(data.getCancelTagHash());
        } else {
            // debug bypasses PushHelper.shouldShowPush. The id from data.getId() is shared by the
            // broadcast path, the notify path and saveMessage.
            if (PushHelper.shouldShowPush(context.getApplicationContext(), data.category) || debug) {
                // Display the notification
                int id = data.getId();
                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (data.setLocalNotification) {
                    // a push with text is itself the local notification: its receiver posts it
                    context.sendBroadcast(new Intent(context, LocalNotificationReceiver.class).setAction("PersonalizedLocalNotification")
                            .putExtra(LocalNotificationReceiver.EXTRA_NOTIFICATION_ID, id).putExtra(LocalNotificationReceiver.EXTRA_NOTIFICATION, notification));
                } else if (mNotificationManager != null) {
                    // Errors from notify go to ErrorReporter instead of breaking the rest of the
                    // push handling.
                    try {
                        mNotificationManager.notify(id, notification);
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(e);
                    }
                }
                // The display time is stored whenever the gate passed, even if notify failed or
                // the manager was null.
                Preferences.putLong(context, "lasttimedisplaypush", Calendar.getInstance().getTimeInMillis());
            }

            // Saving happens whether or not the gate let the notification show.
            saveMessage(context, data);
        }
    }

    /**
     * Stores the push in the mailbox table, with its extras flattened into a JSON string.
     */
    public void saveMessage(Context context, PushNotificationData data) {
        PlaylistDatabase db = PlaylistDatabase.getInstance(context.getApplicationContext());

        Bundle extra = data.buildBundle();

        String title = data.getTitle();
        String message = data.message;

        JSONObject jsonObject = new JSONObject();
        // Keys whose values JSONObject rejects are dropped silently, one at a time.
        for (String key : extra.keySet()) {
            try {
                jsonObject.put(key, extra.get(key));
            } catch (JSONException ignored) {}
        }
        String extra_json = jsonObject.toString();

        String requestId = data.notificationId;
        String thumbnail = extra.containsKey("thumbnail") ? extra.getString("thumbnail") : "";
        AppConstants.MailboxMessageType type = AppConstants.MailboxMessageType.MAILBOX_MESSAGE_TYPE_PUSH;
        int id = data.getId();

        // The follow-up flags and the RECEIVE_MESSAGE broadcast happen only when addMailboxMessage
        // reports true.
        if (db.addMailboxMessage(thumbnail, message, 1, extra_json, requestId, title, id)) {
            Preferences.putBoolean(context, "hasnewmessage", true);
            // The unread counter rises only for pushes carrying a non-empty playlistId, while
            // hasnewmessage is set for every saved one.
            if (extra.containsKey("playlistId") && !extra.getString("playlistId").isEmpty()) {
                int unreadMessageNum = Preferences.getInt(context, "unreadmessagenum", 0);
                Preferences.putInt(context, "unreadmessagenum", unreadMessageNum + 1);
            }
            context.sendBroadcast(new Intent("RECEIVE_MESSAGE"));
        }
    }

    /**
     * Passes the URLs listed under onReceiveResponse in data.trace to MixerBoxUtils.requestUrls,
     * along with the debug, nicknamePush, hasNickname and notificationId parameters. An empty
     * trace or an absent or null key sends nothing, and malformed JSON is printed and ignored.
     */
    public void reportOnReceive(PushNotificationData data) {
        String trace = data.trace;
        if (!trace.isEmpty()) {
            try {
                JSONObject json = new JSONObject(trace);
                if (!json.isNull("onReceiveResponse")) {
                    JSONArray urlList = json.getJSONArray("onReceiveResponse");
                    boolean debug = data.debug;
                    boolean nicknamePush = data.hasDefaultText();

                    // Get Nickname
                    String username = Preferences.getString(MyApplication.appContext, "username", "");
                    // A username beginning with "Mixer", such as "Mixer123", counts as having no
                    // nickname.
                    boolean hasNickname = !username.startsWith("Mixer");

                    ArrayList<RequestParam> parameters = new ArrayList<>();
                    parameters.add(new RequestParam("debug", "" + debug));
                    parameters.add(new RequestParam("nicknamePush", "" + nicknamePush));
                    parameters.add(new RequestParam("hasNickname", "" + hasNickname));
                    parameters.add(new RequestParam("notificationId", data.notificationId));

                    MixerBoxUtils.requestUrls(MyApplication.appContext, urlList, parameters);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when data exists, its excluded package is absent from notificationIds and
     * the required text is present.
     */
    public boolean shouldNotify(PushNotificationData data) {

        // Pipeline Check 1: Data should not be null
        if (data == null) {
            return false;
        }

        // Pipeline Check 2: An installed excluded package blocks the notification
        String itemId = data.excludeAppId;
        if (notificationIds.contains(itemId)) {
            return false;
        }

        // Pipeline Check 3: Default values should not produce blank results
        boolean textBlank;
        // With showTitle, both defaultTitle and message must be non-empty; otherwise only message
        // counts. Example: showTitle true, title "" and message "Hi" counts as blank, so the
        // result is false.
        if (data.showTitle) {
            textBlank = data.defaultTitle.isEmpty()
                    || data.message.isEmpty();
        } else {
            textBlank = data.message.isEmpty();
        }

        return  !textBlank;
    }
}
