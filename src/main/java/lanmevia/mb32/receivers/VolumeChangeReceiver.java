/*
 * Pauses the local player when the music stream volume drops to zero. This happens only when the
 * receiver runs on a MixerBoxMusicPlayerService whose active service is the local binder.
 */
package lanmevia.mb32.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import lanmevia.mb32.player.LocalMusicService;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.utils.MixerBoxUtils;

import unnamed.ErrorReporter;

public class VolumeChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (context instanceof MixerBoxMusicPlayerService) {
			MixerBoxMusicPlayerService mP = (MixerBoxMusicPlayerService)context;
			// The audio manager is fetched again on every broadcast and stored on the service
			// before use.
			mP.audioManager = (AudioManager)mP.getSystemService(Context.AUDIO_SERVICE);
			if (mP.audioManager != null) {
				try {
					int vol = mP.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					if (vol == 0) {
						if (mP.getActiveService() == mP.localBinder) {
							LocalMusicService localService = mP.localBinder.service;
							// Pausing, marking keepPlaying and refreshing the foreground
							// notification happen in this order. Any exception is reported instead
							// of escaping onReceive.
							localService.player.setPlayWhenReady(false);
							localService.sendMessage(0, null);
							mP.setKeepPlaying(true);
							mP.updateForegroundNotification();
							MixerBoxUtils.logEvent(mP, "PauseLocalPlayerWhenVolumeOff", null);
						}
					}
				} catch (Exception e) {
					ErrorReporter.getInstance().report(e);
				}
			}
		}
	}
}
