/*
 * Maps a 0–100 seek bar onto a 40–100 playback volume on the fragment. Each changed value is
 * pushed to the window player's web view through JavaScript, and the last value is saved to
 * preferences when the drag ends.
 */
package unnamed;

import android.widget.SeekBar;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.player.WindowMusicService;

public class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final PersonalizedFragment fragment;
    public VolumeSeekBarListener(PersonalizedFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean formUser) {
      int previousVolume = fragment.volume;
      float ratio = i / 100f;
      // map the 0-100 bar onto a 40-100 volume range
      fragment.volume = (int) (ratio * (100 - 40)) + 40;

      // Truncation makes neighbouring bar steps share a volume (i = 0 and i = 1 both give 40), so
      // only a real change reaches the player.
      if (previousVolume != fragment.volume) {
        fragment.updateVolumeLabel(ratio);
        MainPage mainPage;
        if (fragment.getActivity() == null) {
          return;
        }
        mainPage = (MainPage) fragment.getActivity();
        int newVolume = fragment.volume;
        MixerBoxMusicPlayerService.PlayerBinder sc = mainPage.playerBinder;
        if (sc != null) {
          WindowMusicService.PlayerBinder pb = sc.service.windowBinder;
          if (pb != null) {
            WindowMusicService service = pb.service;
            service.volume = newVolume;

            if (service.playerWebView != null) {
              service.runScript("javascript:setDefaultVolume(" + service.volume + ")");
              // setDefaultVolume is always sent, but setPlayerVolume is sent only when no
              // volumeTask is set.
              if (service.volumeTask == null) {
                service.runScript("javascript:setPlayerVolume(" + service.volume + ")");
              }
            }
          }
        }
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      if (fragment.getActivity() == null) {
        return;
      }
      // Only the value at the end of a drag is persisted, not each progress step.
      Preferences.putInt(fragment.getActivity(), "userpreferencevolume", fragment.volume);
    }
  }
