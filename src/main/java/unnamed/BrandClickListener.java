package unnamed;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32.utils.MixerBoxUtils;

/**
 * The app's logo in the window player's details page: shrinks the window and brings the app's
 * main page to the front.
 */
public class BrandClickListener implements View.OnClickListener {
    public final WindowMusicService service;

    public BrandClickListener(WindowMusicService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        JSONObject data = new JSONObject();
        try {
            data.put("btnName", "Brand");
        } catch (Exception ignored) {
        }
        MixerBoxUtils.logEvent(service, "PlayerButtonClicked", data);
        WindowMusicService.shrinkWindow(service);
        Intent intent = new Intent(service, MainPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        service.startActivity(intent);
    }
}
