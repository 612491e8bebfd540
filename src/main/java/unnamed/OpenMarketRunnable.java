/*
 * Runnable that opens the market page for a package, with a referrer whose campaign tag depends on
 * whether the owner's source is ADD_BUTTON. It then logs a click event.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONObject;

public class OpenMarketRunnable implements Runnable {
    public final AlarmClockItem owner;
    public final String packageName;

    public OpenMarketRunnable(AlarmClockItem ac, String packageName) {
        owner = ac;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        if (owner.source == AppConstants.PlaySource.ADD_BUTTON) {
            // FLAG_ACTIVITY_NEW_TASK lets the start work when owner.context is not an Activity.
            owner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName+"&referrer=utm_source%3DMB%26utm_medium%3DMB%26utm_campaign%3DMB_playlist")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            owner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName+"&referrer=utm_source%3DMB%26utm_medium%3DMB%26utm_campaign%3DMB_player")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // Any exception while building or logging the event is swallowed. By this point the market
        // intent has already been started.
        try {
            JSONObject j = new JSONObject();
            // The label is mapped as written: an ADD_BUTTON source logs "ADD_TO_PLAYLIST", and any
            // other source logs "ADD_BUTTON".
            if (owner.source == AppConstants.PlaySource.ADD_BUTTON) {
                j.put("source", "ADD_TO_PLAYLIST");
            } else {
                j.put("source", "ADD_BUTTON");
            }
            j.put("action", "ok");
            MixerBoxUtils.logEvent(owner.context, "ClickDownloadClockPrompt", j);
        } catch (Exception ignored) {}
    }
}
