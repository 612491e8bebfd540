package unnamed;

import android.content.Intent;
import android.net.Uri;

import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONObject;

public class OpenMarketTask implements Runnable {
    public final SettingsFragment activity;
    public final String packageName;
    public OpenMarketTask(SettingsFragment fragment, String packageName) {
        this.activity = fragment;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        Intent link = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                        AnalyticsLogger.newBuilder("market://details?id=").append(this.packageName)
                                .append("&referrer=utm_source%3DMB%26utm_medium%3DMB%26utm_campaign%3DMB_settings")
                                .toString()));
        link.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app handles the URI, startActivity throws ActivityNotFoundException and the
        // logging below is skipped.
        this.activity.startActivity(link);

        // Any failure while logging is swallowed, so it cannot undo the intent that has already
        // started.
        try {
            JSONObject params = new JSONObject();
            params.put("source", "MORE");
            params.put("action", "ok");
            MixerBoxUtils.logEvent(this.activity.getActivity(), "ClickDownloadClockPrompt", params);
        } catch (Exception ignore) {
        }
    }
}
