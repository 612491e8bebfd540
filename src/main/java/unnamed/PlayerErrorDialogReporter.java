/*
 * Runnable that, when run, logs a "ClickPlayerErrorDialogButton" event with the held service as
 * context and a JSON object whose "type" is "yes".
 */
package unnamed;

import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerErrorDialogReporter implements Runnable {
    public final WindowMusicService service;

    public PlayerErrorDialogReporter(WindowMusicService WindowMusicService) {
        this.service = WindowMusicService;
    }
    @Override
    public void run() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", "yes");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MixerBoxUtils.logEvent(service, "ClickPlayerErrorDialogButton", jsonObject);
    }
}
