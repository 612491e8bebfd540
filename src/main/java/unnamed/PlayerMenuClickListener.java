/*
 * Handles a player menu choice passed as an int: 0 opens a quality picker, 1 toggles captions, 2
 * shares the current song, and any other value does nothing. Each handled choice first logs a
 * "PlayerButtonClicked" event whose btnName names the button, then acts on the WindowMusicService
 * it was built with.
 */
package unnamed;

import android.widget.Toast;
import java.util.ArrayList;
import java.util.HashMap;

import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class PlayerMenuClickListener implements IntCallback {
    public final WindowMusicService service;

    public PlayerMenuClickListener(WindowMusicService service) {
        this.service = service;
    }

    @Override
    public void onValue(int value) {
        // WindowMusicService.MenuId.MENU_ID_QUALITY
        if (value == 0) {
            JSONObject data = new JSONObject();
            try {
                // org.json's put throws only for a null key or a non-finite number, so this catch
                // is not expected to run.
                data.put("btnName", "HD");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MixerBoxUtils.logEvent(this.service.getApplicationContext(), "PlayerButtonClicked", data);
            final WindowMusicService sv = this.service;
            // Without quality options there is nothing to pick, so the try_again_later string is
            // shown as a short toast instead.
            if (sv.qualityOptions != null) {
                ArrayList<HashMap<String, Object>> menuItems = new ArrayList<>();
                // The menu item's index equals the index into qualityOptions, so QualityMenuListener can
                // map a choice back to its URL. Only the one equal to selectedQuality is checked.
                for (int i = 0; i < sv.qualityOptions.length; i++) {
                    String qString = sv.toQualityLabel(sv.qualityOptions[i]);
                    if (sv.selectedQuality != null && sv.qualityOptions[i].equals(sv.selectedQuality)) {
                        MixerBoxUtils.addMenuItem(menuItems, qString, R.drawable.ic_checked, i);
                    } else {
                        MixerBoxUtils.addMenuItem(menuItems, qString, 0, i);
                    }
                }
                DialogUtils.createMenuDialog(sv, menuItems, new QualityMenuListener(sv), true).show();
                // Stores true under "hasshowhdhinttext" every time the picker is shown.
                Preferences.putBoolean(sv, "hasshowhdhinttext", true);
            } else {
                ViewUtils.showToast(sv, sv.getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT);
            }
        // WindowMusicService.MenuId.MENU_ID_CC
        } else if (value == 1) {
            JSONObject data = new JSONObject();
            try {
                data.put("btnName", "CC");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MixerBoxUtils.logEvent(this.service.getApplicationContext(), "PlayerButtonClicked", data);
            WindowMusicService sv = this.service;
            // Flips the current caption state; the second argument is true in both directions.
            if (sv.captionsEnabled) {
                sv.setCaptionsEnabled(false, true);
            } else {
                sv.setCaptionsEnabled(true, true);
            }
        // WindowMusicService.MenuId.MENU_ID_SHARE
        } else if (value == 2) {
            JSONObject data = new JSONObject();
            try {
                data.put("btnName", "Share");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MixerBoxUtils.logEvent(this.service.getApplicationContext(), "PlayerButtonClicked", data);
            // shareSong is static and takes the service explicitly.
            WindowMusicService.shareSong(this.service);
        }
    }
}
