/*
 * Holds volume settings and lazily builds one platform VolumeProvider from them, using the
 * constructor that takes a control id on Android R and later. Both variants post set and adjust
 * requests to the owning session's handler as tasks, so volume changes run on that handler's
 * thread rather than the caller's. The callbacks cast this object to SessionVolumeProvider, so
 * they expect that subclass.
 */
package unnamed;

import android.media.VolumeProvider;
import android.os.Build;

public abstract class VolumeProviderCompat {
  public final int controlType;
  public final int maxVolume;
  public int currentVolume;
  public VolumeCallback callback;
  public VolumeProvider volumeProvider;
  public final String controlId;

  public VolumeProviderCompat(int controlType, int maxVolume, int currentVolume) {
    this.controlType = controlType;
    this.maxVolume = maxVolume;
    this.currentVolume = currentVolume;
    // The id is always null here, so the R branch passes a null control id.
    controlId = null;
  }

  public abstract static class VolumeCallback {
    public abstract void onVolumeChanged(VolumeProviderCompat volumeProvider);
  }

  public Object getVolumeProvider() {
    // Built once and cached; later calls return the same provider even if currentVolume has
    // changed since.
    if (volumeProvider == null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        volumeProvider =
            new VolumeProvider(controlType, maxVolume, currentVolume, controlId) {
              @Override
              public void onSetVolumeTo(int volume) {
                SessionVolumeProvider provider = (SessionVolumeProvider) VolumeProviderCompat.this;
                provider.session.this$0.handler.post(new SetVolumeTask(provider, volume));
              }

              @Override
              public void onAdjustVolume(int direction) {
                SessionVolumeProvider provider = (SessionVolumeProvider) VolumeProviderCompat.this;
                provider.session.this$0.handler.post(new AdjustVolumeTask(provider, direction));
              }
            };
      } else {
        volumeProvider =
            new VolumeProvider(controlType, maxVolume, currentVolume) {
              @Override
              public void onSetVolumeTo(int volume) {
                SessionVolumeProvider provider = (SessionVolumeProvider) VolumeProviderCompat.this;
                provider.session.this$0.handler.post(new SetVolumeTask(provider, volume));
              }

              @Override
              public void onAdjustVolume(int direction) {
                SessionVolumeProvider provider = (SessionVolumeProvider) VolumeProviderCompat.this;
                provider.session.this$0.handler.post(new AdjustVolumeTask(provider, direction));
              }
            };
      }
    }
    return volumeProvider;
  }
}
