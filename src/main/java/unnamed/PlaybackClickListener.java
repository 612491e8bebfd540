package unnamed;

import android.view.View;

import lanmevia.mb32.player.MixerBoxMusicPlayerService;

public class PlaybackClickListener implements View.OnClickListener {
    public final PlaybackPanel host;

    public PlaybackClickListener(PlaybackPanel host) {
        this.host = host;
    }

    public void onClick(View view) {
        // Does nothing without a target. The panel is dismissed and the player prepared before the
        // target is handed over.
        if (this.host.targetId != null) {
            PlaybackPanel.dismiss(this.host);
            MixerBoxMusicPlayerService playerService = (MixerBoxMusicPlayerService) this.host.service;
            playerService.prepareOpen();
            MixerBoxMusicPlayerService playerService2 = (MixerBoxMusicPlayerService) this.host.service;
            String str = this.host.targetId;
            ConnectionUtils.ScreenState screenState = playerService2.screenState;
            // With the screen on but locked, the target is stored as pending. With it on and
            // unlocked it opens now, and any other state leaves it unopened.
            if (screenState == ConnectionUtils.ScreenState.SCREEN_ON_SYSTEM_LOCK) {
                playerService2.pendingTarget = str;
                playerService2.hasPendingTarget = true;
            } else if (screenState == ConnectionUtils.ScreenState.SCREEN_ON) {
                playerService2.openTarget(str);
            }
        }
    }
}
