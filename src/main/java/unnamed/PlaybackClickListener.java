/*
 * Handles a click on the lock-screen view when it carries a redirect URL. It removes the views and
 * stops the service's window. It then opens the URL at once if the screen is on, or stores it as
 * pending in URL mode under the system lock.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.player.MixerBoxMusicPlayerService;

public class PlaybackClickListener implements View.OnClickListener {
    public final LockScreenView host;

    public PlaybackClickListener(LockScreenView host) {
        this.host = host;
    }

    public void onClick(View view) {
        if (this.host.redirectUrl != null) {
            this.host.removeViews();
            // The host's context must be the player service, or this cast fails.
            MixerBoxMusicPlayerService playerService = (MixerBoxMusicPlayerService) this.host.context;
            playerService.stopWindowFromService();
            MixerBoxMusicPlayerService service = (MixerBoxMusicPlayerService) this.host.context;
            String str = this.host.redirectUrl;
            AppConstants.ScreenState screenState = service.screenState;
            if (screenState == AppConstants.ScreenState.SCREEN_ON_SYSTEM_LOCK) {
                service.pendingUrl = str;
                service.inUrlMode = true;
            } else if (screenState == AppConstants.ScreenState.SCREEN_ON) {
                service.openUrl(str);
            }
        }
    }
}
