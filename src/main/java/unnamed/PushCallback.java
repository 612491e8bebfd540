package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answer to the personalized-push request the music service sends at most every 12 hours: the
 * push under "getPersonalizedPush", titled with one of the stored titles, is shown through
 * PushNotifier when its checks allow it.
 */
public class PushCallback extends NetworkResponseCallback {
    public final PushNotifier pushNotifier;
    public final MixerBoxMusicPlayerService service;

    public PushCallback(PushNotifier pushNotifier, Context context, MixerBoxMusicPlayerService service) {
        super(context, true, false);
        this.pushNotifier = pushNotifier;
        this.service = service;
    }

    @Override
    public void handleSuccess(String responseBody, Response info, Request request) {
        super.handleSuccess(responseBody, info, request);
        try {
            JSONObject payload = new JSONObject(responseBody).optJSONObject("getPersonalizedPush");
            if (payload == null || payload.length() == 0) return;
            final PushNotificationData data = new PushNotificationData(service, payload);
            data.notificationId = "personalizedPush" + payload.optString("playlist");
            // titled with one of the titles the remote settings gave ("localpushtitles")
            JSONArray titles = Preferences.getJsonArray(service, "localpushtitles");
            if (titles != null && titles.length() > 0) {
                data.title = data.defaultTitle = titles.optString(new java.util.Random().nextInt(titles.length()));
                data.showTitle = true;
            }
            // on this thread, as a push's service does: its cover is loaded while it is built
            if (pushNotifier.shouldNotify(data)) {
                pushNotifier.showNotification(service, data);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }
}
