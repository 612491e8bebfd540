/*
 * Turns hardware media-button presses into commands on the player service. Only key-down events
 * act, so a full press and release triggers one command. After dispatching, the event is always
 * passed on to the base MediaSessionCompat callback.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import lanmevia.mb32.player.MixerBoxMusicPlayerService;

public class MediaButtonCallback extends MediaSessionCompat.Callback {

    public final MixerBoxMusicPlayerService service;

    public MediaButtonCallback(MixerBoxMusicPlayerService service) {
        this.service = service;
    }

    @Override
    public boolean onMediaButtonEvent(Intent event) {
        KeyEvent keyEvent = event.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = keyEvent.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                service.resumePlayback();
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                service.pausePlayback();
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                service.togglePlayPause();
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                service.playPreviousSong(true);
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                service.playNextSong(true);
            } else if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                // Only the tap that brings tapCount to 1 toggles playback and schedules a
                // ClickTimerTask on the service timer 1000 ms later; any further taps before then
                // only raise the count here.
                service.tapCount ++;
                if (service.tapCount == 1) {
                    service.togglePlayPause();
                    MixerBoxMusicPlayerService.ClickTimerTask valueBtDoubleClickTask = service.new ClickTimerTask();
                    service.timer.schedule(valueBtDoubleClickTask, 1000);
                }
            }
        }
        return super.onMediaButtonEvent(event);
    }
}
