/*
 * Forwards a click to the host's service by casting it to MixerBoxMusicPlayerService and calling
 * handleActionClick; the cast throws if the host holds a service of another kind.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.player.MixerBoxMusicPlayerService;

public class ServiceActionClickListener implements View.OnClickListener {

    public final PlayerServiceHost host;

    public ServiceActionClickListener(PlayerServiceHost host) {

        this.host = host;
    }


    @Override
    public void onClick(View view) {
        ((MixerBoxMusicPlayerService)host.service).handleActionClick();
    }
}
