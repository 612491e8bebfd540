package unnamed;

import android.content.Context;

import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONObject;

/**
 * OK on the review prompt: remembers the app version that was rated (so a later prompt uses the
 * upgrade copy), logs the prompt's trace and opens the app's store page.
 */
public class ReviewPromptAcceptAction implements Runnable {
    public final JSONObject traceData;
    public final Context context;

    public ReviewPromptAcceptAction(JSONObject traceData, Context context) {
        this.traceData = traceData;
        this.context = context;
    }

    @Override
    public void run() {
        Preferences.putInt(context, "lastrateversion", CommonLib.getVersionCode(context, 0));
        MixerBoxUtils.logEvent(context, "ReviewPromptAccept", traceData);
        CommonLib.openAppStore(context, context.getPackageName());
    }
}
