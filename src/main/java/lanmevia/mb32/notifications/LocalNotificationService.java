/*
 * Picks one item to promote in a local notification and posts it. Each start sends a system-info
 * request with the first-launch time, and LocalNotificationCallback handles the reply.
 * showRotatingNotification increments a persisted counter. On odd counts it tries the user's own
 * playlists, subscribed playlists and song history in rotation. On even counts, or when every
 * local source fails, loadRecommendations asks the server for playlists instead. showNotification
 * fills a message template chosen by sourceType, posts the notification with three MainPage
 * intents, logs the event and records the item in PlaylistDatabase, so later runs skip it.
 * releaseAndStop ends each path.
 */
package lanmevia.mb32.notifications;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.LocalNotificationCallback;
import unnamed.NetworkResponseCallback;
import unnamed.PlaylistDatabase;
import androidx.core.app.NotificationCompat;
import unnamed.Preferences;
import okhttp3.Request;
import okhttp3.Response;

public class LocalNotificationService extends Service {
    /**
     * Rebuilt by showNotification before any bundle is made, because playlistBundle and songBundle
     * copy its string form into the "trace" extra of every intent.
     */
    public JSONArray traceArray = new JSONArray();
    // 0 = server recommendation, 1 = local playlist, 2 = subscription, 3 = history
    public int sourceType = -1;
    /**
     * Message template used when sourceType is 0; an empty string falls back to the
     * local_notification_server string resource.
     */
    public String serverMessage = "";
    /**
     * Templates for local sources: index 1 for subscriptions, 2 for history, and index 0 for
     * playlists and whenever the list is too short for the wanted index.
     */
    public ArrayList<String> titleTemplates = new ArrayList<>();
    /**
     * Cached by getDatabase and set back to null by releaseAndStop.
     */
    public PlaylistDatabase database = null;

    public LocalNotificationService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The request is asynchronous; the service keeps running until a later path calls
        // releaseAndStop or finishService.
        ApiClient.get(
                ApiClient.getApiUrl(this, "getSysInfo") + "&firstLaunchTime=" + Preferences.getLong(this, "firstlaunchtime", 0L),
                new LocalNotificationCallback(this, this));
        // If the process is killed, the system does not restart the service until it is started
        // again explicitly.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * Static entry point used from the network callbacks' posted runnables to end the service.
     */
    public static void finishService(LocalNotificationService service) {
        service.releaseAndStop();
    }

    public final void releaseAndStop() {
        // Only drops the cached reference, so a later getDatabase call fetches the instance again;
        // it does not close the database.
        database = null;
        stopSelf();
    }

    public static void showRotatingNotification(LocalNotificationService service) {
        // The counter is incremented before it is read, so the first call sees 1 and takes the
        // local branch.
        Preferences.putInt(service.getApplicationContext(), "localnotificationcounter", Preferences.getInt(service.getApplicationContext(), "localnotificationcounter", 0) + 1);

        // Example: counters 1, 3 and 5 try local sources first, starting at 1%3=1 (subscription),
        // 3%3=0 (own playlist) and 5%3=2 (history); counters 2, 4 and 6 go straight to the server.
        if (Preferences.getInt(service.getApplicationContext(), "localnotificationcounter", 0) % 2 != 0) {
            // Stays 0 if all three local sources fail before loadRecommendations runs.
            service.sourceType = 0;
            int count = Preferences.getInt(service.getApplicationContext(), "localnotificationcounter", 0) % 3;
            // Tries each source at most once, wrapping from the start index; for example, start 2
            // tries history, then own playlists, then subscriptions.
            for (int i = 0; i < 3; i++) {
                if (count == 0) { // Local Playlist
                    // true selects the user's own playlists (tableMyPlaylist).
                    PlaylistItem item = service.findPlaylist(true);
                    if (item != null) {
                        service.sourceType = 1;
                        service.showNotification(item, "localPlaylist");
                        // Stopping and returning here skips the server fallback.
                        service.releaseAndStop();
                        return;
                    }
                } else if (count == 1) { // Local Subscription
                    PlaylistItem item = service.findPlaylist(false);
                    if (item != null) {
                        service.sourceType = 2;
                        service.showNotification(item, "localSubscription");
                        service.releaseAndStop();
                        return;
                    }
                } else { // Local History
                    PlaylistDatabase db = service.getDatabase();
                    // Only the first 50 songs by ORDERS are scanned; containsItem with type 1
                    // skips songs that were already used in a notification.
                    Cursor cursor = db.database.rawQuery("SELECT * FROM tableSong ORDER BY ORDERS LIMIT 0, 50", null);
                    SongItem item = null;
                    int PID = cursor.getColumnIndex("PID");
                    int NAME = cursor.getColumnIndex("NAME");
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(PID);
                        String name = cursor.getString(NAME);
                        if (!db.containsItem(id, name, 1)) {
                            // Columns 1..7 are read by position rather than by name, so the
                            // constructor's argument order must match the column order of
                            // tableSong.
                            item = new SongItem(
                                    cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7));
                            break;
                        }
                    }
                    cursor.close();
                    if (item != null) {
                        service.sourceType = 3;
                        service.showNotification(item, "localSong");
                        service.releaseAndStop();
                        return;
                    }
                }
                // Moves to the next source, wrapping 2 back to 0.
                count = (count + 1) % 3;
            }
            // Logged once, after all three local sources returned nothing.
            MixerBoxUtils.logEvent(service, "LocalNotificationClientFailed", null);
            service.loadRecommendations();
            return;
        }
        service.loadRecommendations();
    }

    /**
     * Lazily fetches the shared instance on first use and caches it in the database field.
     */
    public final PlaylistDatabase getDatabase() {
        if (database == null) {
            database = PlaylistDatabase.getInstance(getApplicationContext());
        }
        return database;
    }

    /**
     * Returns the first playlist with more than four items that has not yet been notified, or
     * null. A table with no rows, or a closed database, leaves count at 0 and gives null without
     * running the second query.
     */
    public final PlaylistItem findPlaylist(boolean isLocalPlaylist) {
        PlaylistDatabase db = getDatabase();
        int count = 0;
        if (isLocalPlaylist) {
            if (db.database.isOpen()) {
                Cursor cursor = db.database.rawQuery("SELECT * FROM tableMyPlaylist", null);
                count = cursor.getCount();
                cursor.close();
            }
        } else {
            if (db.database.isOpen()) {
                Cursor cursor = db.database.rawQuery("SELECT * FROM tablePlaylist", null);
                count = cursor.getCount();
                cursor.close();
            }
        }
        if (count > 0) {
            Cursor cursor;
            if (isLocalPlaylist) {
                // Own playlists come from queryMyPlaylists, while subscriptions are read from
                // tablePlaylist ordered by ORDERS.
                cursor = db.queryMyPlaylists();
            } else {
                cursor = db.database.rawQuery("SELECT * FROM tablePlaylist ORDER BY ORDERS", null);
            }
            int ITEM_COUNT = cursor.getColumnIndex("ITEM_COUNT");
            int MB_ID = cursor.getColumnIndex("MB_ID");
            int NAME = cursor.getColumnIndex("NAME");
            PlaylistItem item = null;
            while (cursor.moveToNext()) {
                int itemCount = cursor.getInt(ITEM_COUNT);
                // Playlists need at least 5 items to qualify.
                if (itemCount > 4) {
                    String id = cursor.getString(MB_ID);
                    String name = cursor.getString(NAME);
                    if (!db.containsItem(id, name, 0)) {
                        // Positional columns 1..7 feed the constructor. Only subscriptions can be
                        // albums, read from column 9 equal to 1; own playlists are never albums.
                        item = new PlaylistItem(
                                cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                                !isLocalPlaylist && cursor.getInt(9) == 1);
                        break;
                    }
                }
            }
            cursor.close();
            return item;
        }
        return null;
    }

    /**
     * Any missing key or wrong type throws JSONException, which is swallowed, so the method
     * returns null and the caller skips that entry.
     */
    public static PlaylistItem parsePlaylist(LocalNotificationService service, JSONObject jsonObject) {
        PlaylistItem item = null;
        try {
            item = new PlaylistItem(jsonObject.getString("ref"), jsonObject.getString("title"), jsonObject.getString("ownerId"),
                    jsonObject.getString("owner"), jsonObject.getString("size"), "",
                    jsonObject.getString("thumbnailHQ"), jsonObject.getBoolean("isAlbum"));
        } catch (JSONException e) {
        }
        return item;
    }

    /**
     * Replaces the #Playlist# and #Song# placeholders. The placeholder for the other item type is
     * removed. Example: "Play #Playlist#" with an album named "B" by owner "A" gives Play "A - B";
     * with a SongItem, #Playlist# becomes empty.
     */
    public final String fillTemplate(String input, Object itemType) {
        String message = input;
        if (itemType instanceof PlaylistItem) {
            PlaylistItem item = (PlaylistItem) itemType;
            if (item.isAlbum()) {
                message = message.replace("#Playlist#", "\"" + item.ownerName + " - " + item.name + "\"");
            } else {
                message = message.replace("#Playlist#", "\"" + item.name + "\"");
            }
        } else {
            message = message.replace("#Playlist#", "");
        }
        if (itemType instanceof SongItem) {
            SongItem item = (SongItem) itemType;
            message = message.replace("#Song#", new StringBuilder("\"").append(item.name).append("\"").toString());
        } else {
            message = message.replace("#Song#", "");
        }
        return message;
    }

    /**
     * Static wrapper so the recommendation callback's runnable can post through the service.
     */
    public static void postNotification(final LocalNotificationService service, final Object itemType, final String context) {
        service.showNotification(itemType, context);
    }

    /**
     * itemType must be a SongItem or PlaylistItem, because each bundle block below calls methods
     * on the bundle that one of these builders returns.
     */
    public final void showNotification(Object itemType, String context) {
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Must run before the bundles are built, since they copy traceArray.toString().
            traceArray = new JSONArray();
            JSONObject traceObject = new JSONObject();
            JSONObject arguments = new JSONObject();
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            arguments.put("date", format.format(date));
            arguments.put("context", context);
            traceObject.put("id", "OpenLocalNotification");
            traceObject.put("arguments", arguments);
            traceArray.put(traceObject);
        } catch (Exception ignored) {
        }
        // The three intents differ only in their extras: a body tap (play -1, subscribe false), a
        // play button (play 1) and a subscribe button (subscribe true).
        Intent playerIntent = new Intent(getApplicationContext(), MainPage.class);
        boolean isSong = itemType instanceof SongItem;
        {
            Bundle bundle = null;
            if (isSong) {
                bundle = songBundle((SongItem) itemType);
            } else if (itemType instanceof PlaylistItem) {
                bundle = playlistBundle((PlaylistItem) itemType);
            }
            bundle.putInt("play", -1);
            bundle.putBoolean("subscribe", false);
            playerIntent.putExtras(bundle);
        }
        // CLEAR_TOP with SINGLE_TOP reuses a running MainPage instance on top of the task, which
        // then receives the extras through onNewIntent instead of a new instance being stacked.
        playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intent playIntent = new Intent(getApplicationContext(), MainPage.class);
        {
            Bundle bundle = null;
            if (isSong) {
                bundle = songBundle((SongItem) itemType);
            } else if (itemType instanceof PlaylistItem) {
                bundle = playlistBundle((PlaylistItem) itemType);
            }
            bundle.putInt("play", 1);
            bundle.putBoolean("subscribe", false);
            playIntent.putExtras(bundle);
        }
        playIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intent subscribeIntent = new Intent(getApplicationContext(), MainPage.class);
        {
            Bundle bundle = null;
            if (isSong) {
                bundle = songBundle((SongItem) itemType);
            } else if (itemType instanceof PlaylistItem) {
                bundle = playlistBundle((PlaylistItem) itemType);
            }
            bundle.putInt("play", -1);
            bundle.putBoolean("subscribe", true);
            subscribeIntent.putExtras(bundle);
        }
        subscribeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request codes of the time plus 0, 1 and 2 keep the three PendingIntents distinct, so
        // FLAG_UPDATE_CURRENT does not merge their extras. The int cast truncates the
        // milliseconds.
        PendingIntent playerPending = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), playerIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent playPending = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis() + 1, playIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent subscribePending = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis() + 2, subscribeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String message = "Undefined";
        // sourceType 0 uses serverMessage, 1 to 3 use titleTemplates or the matching string
        // resource, and any other value keeps "Undefined".
        if (sourceType == 0) {
            String serverTemplate = serverMessage;
            if (serverTemplate.equals("")) {
                serverTemplate = getApplicationContext().getResources().getString(R.string.local_notification_server);
            }
            message = fillTemplate(serverTemplate, itemType);
        } else if (sourceType == 1
                || sourceType == 2
                || sourceType == 3) {
            String playTitleTemplate;
            // Example: with two templates and sourceType 3, index 2 is out of range and the type
            // is not 2, so index 0 is used.
            if (titleTemplates.size() > 0) {
                if (sourceType == 3
                        && titleTemplates.size() > 2) {
                    playTitleTemplate = titleTemplates.get(2);
                } else if (sourceType == 2
                        && titleTemplates.size() > 1) {
                    playTitleTemplate = titleTemplates.get(1);
                } else {
                    playTitleTemplate = titleTemplates.get(0);
                }
            } else {
                if (sourceType == 1) {
                    playTitleTemplate = getApplicationContext().getResources().getString(R.string.local_notification_client_playlist);
                } else if (sourceType == 2) {
                    playTitleTemplate = getApplicationContext().getResources().getString(R.string.local_notification_client_subscription);
                } else {
                    playTitleTemplate = getApplicationContext().getResources().getString(R.string.local_notification_client_history);
                }
            }
            message = fillTemplate(playTitleTemplate, itemType);
        }
        String title = getResources().getString(R.string.aaa_local_notification_small_title_playlist);
        RemoteViews contentViewOriginal = new RemoteViews(getPackageName(), R.layout.layout_push_notification_original);
        contentViewOriginal.setTextViewText(R.id.notification_text, message);
        RemoteViews contentViewPlaylist = new RemoteViews(getPackageName(), R.layout.layout_push_notification_playlist);
        contentViewPlaylist.setTextViewText(R.id.notification_text, message);
        contentViewPlaylist.setOnClickPendingIntent(R.id.notification_rl_btn_play, playPending);
        // The subscribe button is shown only for playlists from the server (sourceType 0). It is
        // hidden for own playlists, subscriptions and songs.
        if (itemType instanceof PlaylistItem && sourceType != 1
                && sourceType != 2) {
            contentViewPlaylist.setOnClickPendingIntent(R.id.notification_rl_btn_subscribe, subscribePending);
            contentViewPlaylist.setViewVisibility(R.id.notification_rl_btn_subscribe, View.VISIBLE);
        } else {
            contentViewPlaylist.setViewVisibility(R.id.notification_rl_btn_subscribe, View.GONE);
        }
        // No channel is given here; it is set below on Android O and later.
        NotificationCompat.Builder progressTask = new NotificationCompat.Builder(this, (String) null);
        RemoteViews contentView = contentViewOriginal;
        RemoteViews bigContentView = contentViewPlaylist;
        progressTask.setOngoing(true);
        String CHANNEL_ID = "MixerBox_level_0";
        int smallIcon = R.drawable.aaa_ic_status_bar;
        progressTask.setSmallIcon(smallIcon);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        progressTask.setLargeIcon(largeIcon);
        progressTask.setContentIntent(playerPending);
        progressTask.setContentTitle(title);
        progressTask.setContentText(message);
        progressTask.setContent(contentView);
        progressTask.setCustomContentView(contentView);
        progressTask.setCustomBigContentView(bigContentView);
        progressTask.setTicker(message);
        int SDK_INT = Build.VERSION.SDK_INT;
        // Replaces the icon set above, so the white status-bar icon is the one shown.
        progressTask.setSmallIcon(R.drawable.aaa_ic_status_bar_white);
        if (SDK_INT >= Build.VERSION_CODES.O) {
            progressTask.setChannelId(CHANNEL_ID);
        }
        Notification local = progressTask.build();
        // This assignment replaces every flag the builder set, including the ongoing flag from
        // setOngoing, and leaves only auto-cancel.
        local.flags = Notification.FLAG_AUTO_CANCEL;
        // The fixed id 11102 makes each new local notification replace the previous one.
        notificationManager.notify(11102, local);
        try {
            // Logs ReceiveLocalNotification with the same date and context as the
            // OpenLocalNotification trace carried in the intents.
            JSONArray actionArray = new JSONArray();
            JSONObject actionObject = new JSONObject();
            JSONObject arguments = new JSONObject();
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            arguments.put("date", format.format(date));
            arguments.put("context", context);
            actionObject.put("id", "ReceiveLocalNotification");
            actionObject.put("arguments", arguments);
            actionArray.put(actionObject);
            MixerBoxUtils.logEvents(this, actionArray);
        } catch (Exception ignored) {
        }
        // Type codes 0 (playlist) and 1 (song) match the containsItem checks, so this item is
        // skipped on later runs.
        PlaylistDatabase dbc = getDatabase();
        if (itemType instanceof PlaylistItem) {
            dbc.recordNotified(((PlaylistItem) itemType).id, ((PlaylistItem) itemType).name, 0);
        } else if (itemType instanceof SongItem) {
            dbc.recordNotified(((SongItem) itemType).id, ((SongItem) itemType).name, 1);
        }
    }

    /**
     * Extras read by MainPage for a playlist; "tab" is 2 and "from" is "local" for every local
     * notification.
     */
    public final Bundle playlistBundle(PlaylistItem item) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "local");
        bundle.putInt("tab", 2);
        bundle.putString("trace", traceArray.toString());
        bundle.putString("playlistId", item.id);
        bundle.putString("playlistName", item.name);
        bundle.putString("itemCount", item.itemCount);
        bundle.putString("artistId", item.ownerId);
        bundle.putString("artist", item.ownerName);
        bundle.putString("url", item.cover);
        return bundle;
    }

    /**
     * A song carries only its ytId as "musicId", along with the shared from, tab and trace extras.
     */
    public final Bundle songBundle(SongItem item) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "local");
        bundle.putInt("tab", 2);
        bundle.putString("trace", traceArray.toString());
        bundle.putString("musicId", item.ytId);
        return bundle;
    }

    /**
     * Sends the saved recommended artists as form fields and asks for up to 25 playlists. Example:
     * [{"name":"X"},{"name":"Y"}] gives artists[0]=X and artists[1]=Y. An entry without a name is
     * logged and skipped, but it still uses up its index.
     */
    public final void loadRecommendations() {
        JSONArray arr = Preferences.getJsonArray(getApplicationContext(), "recommendartistsjson");
        ArrayList<String> inputNames = new ArrayList<>();
        ArrayList<String> inputValues = new ArrayList<>();
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    JSONObject artist = (JSONObject) arr.get(i);
                    String name = "artists[" + i + "]";
                    String value = (String) artist.get("name");
                    // both the field name and its value are form-encoded by ApiClient.formBody
                    inputNames.add(name);
                    inputValues.add(value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        ApiClient.postForm(
                ApiClient.getApiUrl(this, "getRecommendPlaylists")
                        + "&limit=25", ApiClient.formBody(inputNames, inputValues),
                new NetworkResponseCallback(this, true, false) {

                    @Override
                    public void handleFailure(String data, Response requestInfo, Throwable throwable) {
                        super.handleFailure(data, requestInfo, throwable);
                        LocalNotificationService service = LocalNotificationService.this;
                        // On failure no notification is shown; the stop is posted through
                        // postToHandler.
                        postToHandler(() -> LocalNotificationService.finishService(service));
                    }

                    @Override
                    public void handleSuccess(String data, Response requestInfo, Request responseInfo) {
                        super.handleSuccess(data, requestInfo, responseInfo);
                        try {
                            JSONObject recommendObject = new JSONObject(data);
                            // Expects {"getRecommendPlaylists":{"items":[...]}} and takes the
                            // first parseable playlist that has not been notified before.
                            JSONArray recommendArr = recommendObject.getJSONObject("getRecommendPlaylists").getJSONArray("items");
                            for (int i = 0; i < recommendArr.length(); i++) {
                                JSONObject playlistObject = recommendArr.getJSONObject(i);
                                PlaylistItem item = parsePlaylist(LocalNotificationService.this, playlistObject);
                                if (item != null) {
                                    PlaylistDatabase db = getDatabase();
                                    if (!db.containsItem(item.id, item.name, 0)) {
                                        // Setting 0 makes showNotification use serverMessage and
                                        // show the subscribe button.
                                        sourceType = 0;
                                        postToHandler(() -> {
                                            postNotification(LocalNotificationService.this, item, "serverRecommendation");
                                            releaseAndStop();
                                        });
                                        // Leaves handleSuccess after the first match; showing the
                                        // notification and stopping happen together in the posted
                                        // runnable.
                                        return;
                                    }
                                }
                            }
                            // Reached when every item failed to parse or had already been
                            // notified.
                            MixerBoxUtils.logEvent(LocalNotificationService.this.getApplicationContext(), "LocalNotificationServerFailed", null);
                            LocalNotificationService service = LocalNotificationService.this;
                            postToHandler(() -> LocalNotificationService.finishService(service));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LocalNotificationService service = LocalNotificationService.this;
                            postToHandler(() -> LocalNotificationService.finishService(service));
                        }
                    }
                });
    }
}
