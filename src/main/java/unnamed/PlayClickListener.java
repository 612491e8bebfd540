package unnamed;

import android.view.View;

import lanmevia.mb32.player.MixerBoxMusicPlayerService;

/**
 * Forwards clicks to the player service held by playerHolder.
 */
public class PlayClickListener implements View.OnClickListener {

    public final PlayerHolder playerHolder;

    public PlayClickListener(PlayerHolder playerHolder)
    {
        this.playerHolder = playerHolder;
    }

    /**
     * playerHolder.service is read on each click and must be a MixerBoxMusicPlayerService, or the
     * cast throws.
     */
    @Override
    public void onClick(View v) {
        ((MixerBoxMusicPlayerService) playerHolder.service).handlePlayClick( true );
    }
}
