/*
 * On click, toggles play and pause by casting the LockScreenView's context to
 * MixerBoxMusicPlayerService, so that context must be that service or the cast throws.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.player.MixerBoxMusicPlayerService;

public class PlayClickListener2 implements View.OnClickListener {
	public final LockScreenView playerHolder;

	public PlayClickListener2(LockScreenView playerHolder) {
		this.playerHolder = playerHolder;
	}

	@Override
	public void onClick(View v) {
		((MixerBoxMusicPlayerService)playerHolder.context).togglePlayPause();
	}
}
