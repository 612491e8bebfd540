package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.utils.MixerBoxUtils;

/**
 * "Cancel" on the not-enough-coins message of a theme: only logged.
 */
public class GetCoinsCancelListener implements Runnable {
    public final ThemeListItem item;

    public GetCoinsCancelListener(ThemeListItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        JSONObject data = new JSONObject();
        try {
            data.put("themeId", item.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(item.context, "CancelGetCoins", data);
    }
}
