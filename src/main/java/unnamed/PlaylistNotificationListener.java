/*
 * Turns notification requests into a local push notification. It fills a JSON description with
 * fixed display flags, a title that falls back to a string resource when empty, and a deep-link
 * URL built from the request type and parameters. It then wraps that in PushNotificationData with
 * a random id and the content text, and shows it on a new background thread through
 * DraritraLauncher.
 */
package unnamed;

import android.content.Context;

import app.draritra.vlive.DraritraSDK;

import java.util.Map;
import java.util.Random;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONObject;

/**
 * Turns Draritra SDK notification requests into local notifications that are launched through
 * DraritraLauncher.
 */
public class PlaylistNotificationListener implements DraritraSDK.NotificationListener {
    public final DraritraLauncher sender;
    public final MainPage mainPage;

    public PlaylistNotificationListener(DraritraLauncher sender, MainPage mainPage) {
        this.sender = sender;
        this.mainPage = mainPage;
    }

    @Override
    public void sendNotification(Context context, String localTitle, String localContent, String type, Map<String, String> params) {
        DraritraLauncher sender = this.sender;
        Context mainPage = this.mainPage;
        // A null launcher fails fast with NullPointerException before any notification data is
        // built.
        if(sender == null) {
            throw new NullPointerException();
        }

        if (localTitle.isEmpty()) {
            localTitle = mainPage.getResources().getString(R.string.aaa_local_notification_small_title_playlist);
        }
        JSONObject notificationObject = new JSONObject();
        try {
            notificationObject = new JSONObject();
            notificationObject.put("title", localTitle);
            notificationObject.put("showTitle", true);
            notificationObject.put("tab", "search");
            notificationObject.put("push_sound", false);
            notificationObject.put("push_vibration", false);
            notificationObject.put("category", "dailypush");
            notificationObject.put("debug", true);
            // Type "open" with params {id=7} becomes "...?action=open&id=7"; entries follow the
            // map's iteration order and are appended exactly as given.
            StringBuilder urlBuilder = new StringBuilder("www.musicapp.example://draritra");
            urlBuilder.append("?action=");
            urlBuilder.append(type);
            for(Map.Entry<String,String> param : params.entrySet()) {
                urlBuilder.append("&");
                urlBuilder.append(param.getKey());
                urlBuilder.append("=");
                urlBuilder.append(param.getValue());
            }
            notificationObject.put("url", urlBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Random generator = new Random();
        // Ids range from cr_0 to cr_999.
        String notifyId = "cr_" + generator.nextInt(1000);

        PushNotificationData data = new PushNotificationData(mainPage, notificationObject);
        data.notificationId = notifyId;
        data.message = localContent;
        data.title = localTitle;

        // Display runs off the calling thread; data is never reassigned, so the lambda can capture
        // it.
        new Thread(() -> DraritraLauncher.showPushNotification(mainPage, data)).start();

    }
}
