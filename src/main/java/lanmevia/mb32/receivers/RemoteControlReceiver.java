package lanmevia.mb32.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.KeyEvent;

import lanmevia.mb32.player.MixerBoxMusicPlayerService;

/**
 * The media-button receiver that the music service registers with AudioManager (declared in the
 * manifest for ACTION_MEDIA_BUTTON). A key press goes to the running music service, if one is
 * bound; otherwise it is dropped.
 */
public class RemoteControlReceiver extends BroadcastReceiver {
	public interface RemoteControlListener {
		public void onMediaKey(int keycode);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) return;
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// One press gives one action: key-up is ignored.
		if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) return;

		RemoteControlListener listener = null;
		if (context instanceof RemoteControlListener) {
			listener = (RemoteControlListener) context;
		} else {
			IBinder binder = peekService(context, new Intent(context, MixerBoxMusicPlayerService.class));
			if (binder instanceof MixerBoxMusicPlayerService.PlayerBinder) {
				listener = ((MixerBoxMusicPlayerService.PlayerBinder) binder).service;
			}
		}
		if (listener != null) {
			listener.onMediaKey(event.getKeyCode());
			if (isOrderedBroadcast()) abortBroadcast();
		}
	}
}
