/*
 * Static no-op bodies for four AudioListener callbacks. Each takes the listener as its first
 * argument, so code that routes an event here simply ignores it.
 */
package unnamed;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.audio.AudioListener;

public final class AudioListenerDefaults {
    public static void $default$onAudioAttributesChanged(AudioListener listener, AudioAttributes attributes) {
    }

    public static void $default$onAudioSessionIdChanged(AudioListener listener, int audioSessionId) {
    }

    public static void $default$onSkipSilenceEnabledChanged(AudioListener listener, boolean skipSilenceEnabled) {
    }

    public static void $default$onVolumeChanged(AudioListener listener, float volume) {
    }
}
