package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32.utils.MixerBoxUtils;

/**
 * The "no" answer of the player-error image dialog: logged like PlayerErrorDialogReporter logs
 * "yes".
 */
public class PlayerErrorDialogCancelListener implements Runnable {
    public final WindowMusicService service;

    public PlayerErrorDialogCancelListener(WindowMusicService service) {
        this.service = service;
    }

    @Override
    public void run() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "no");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(service, "ClickPlayerErrorDialogButton", jsonObject);
    }
}
