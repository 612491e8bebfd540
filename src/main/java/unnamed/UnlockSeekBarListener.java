/*
 * Drives a swipe-to-unlock slider on the window music service: while dragging, progress picks one
 * of five zones and shows its hint, and releasing performs that zone's action and snaps the slider
 * back. Zones are below 40 none, 40 to 54 play/pause, 55 to 69 previous, 70 to 84 next, and 85 up
 * shrinking the window.
 */
package unnamed;

import android.widget.SeekBar;

import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

public class UnlockSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final WindowMusicService service;
    /**
     * True while progress is at 85 or more, so the label text changes once per crossing instead of
     * on every progress event.
     */
    public boolean thresholdReached;

    public UnlockSeekBarListener(WindowMusicService service) {
        this.service = service;
        this.thresholdReached = false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: dragging from 80 to 90 switches to the release label once; moving back to 84
        // restores the swipe label.
        if (progress >= 85 && !this.thresholdReached) {
            MixerBoxUtils.setTextWithStyle(service.lockSliderLabel, service.getResources().getString(R.string.release_to_unlock));
            this.thresholdReached = true;
        } else if (progress < 85 && this.thresholdReached) {
            MixerBoxUtils.setTextWithStyle(service.lockSliderLabel, service.getResources().getString(R.string.swipe_to_unlock));
            this.thresholdReached = false;
        }

        if (progress < 40) {
            WindowMusicService.hideLockHints(service, null);
        } else if (progress < 55) {
            service.showLockHint(service.lockPlayPauseHint);
        } else if (progress < 70) {
            service.showLockHint(service.lockPrevHint);
        } else if (progress < 85) {
            service.showLockHint(service.lockNextHint);
        } else {
            service.showLockHint(service.lockCloseHint);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        if (progress < 40) {
            // below the first zone: no action
        } else if (progress < 55) {
            WindowMusicService.togglePlayPause(service, false);
        } else if (progress < 70) {
            // MSG_PLAYER_REQUEST_PLAY_PREV
            WindowMusicService.sendToClient(service, 7, Boolean.TRUE);
        } else if (progress < 85) {
            // MSG_PLAYER_REQUEST_PLAY_NEXT
            WindowMusicService.sendToClient(service, 4, Boolean.TRUE);
        } else {
            WindowMusicService.shrinkWindow(service);
        }

        // Setting progress to 0 fires onProgressChanged when the value changes, which hides the
        // hints; the label and flag are reset here as well so the slider starts over in its idle
        // state.
        seekBar.setProgress(0);
        MixerBoxUtils.setTextWithStyle(service.lockSliderLabel, service.getResources().getString(R.string.swipe_to_unlock));
        this.thresholdReached = false;
    }
}
