/*
 * Wraps a playCurrentSong call on MixerBoxMusicPlayerService as a Runnable. The position and
 * listener are captured at construction, so the call can be posted or scheduled and later run with
 * exactly those values.
 */
package unnamed;

import lanmevia.mb32.player.MixerBoxMusicPlayerService;

public final class MusicPlayerRunnable implements Runnable {

    public final MixerBoxMusicPlayerService service;
    public final int position;
    public final MixerBoxMusicPlayerService.UserTrigger listener;

    public MusicPlayerRunnable(MixerBoxMusicPlayerService service, int position, MixerBoxMusicPlayerService.UserTrigger onCompleteListener) {
        this.service = service;
        this.position = position;
        this.listener = onCompleteListener;
    }

    @Override
    public final void run() {
        this.service.playCurrentSong(position, listener);
    }
}
