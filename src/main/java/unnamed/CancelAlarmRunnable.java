package unnamed;

import org.json.JSONObject;

import lanmevia.mb32.utils.MixerBoxUtils;

/**
 * "Later" on the prompt to install the music alarm app: logs the choice (the OpenMarketRunnable
 * counterpart, action "later").
 */
public class CancelAlarmRunnable implements Runnable {
    public final AlarmClockItem owner;

    public CancelAlarmRunnable(AlarmClockItem owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            JSONObject j = new JSONObject();
            if (owner.source == AppConstants.PlaySource.ADD_BUTTON) {
                j.put("source", "ADD_TO_PLAYLIST");
            } else {
                j.put("source", "ADD_BUTTON");
            }
            j.put("action", "later");
            MixerBoxUtils.logEvent(owner.context, "ClickDownloadClockPrompt", j);
        } catch (Exception ignored) {}
    }
}
