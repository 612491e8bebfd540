/*
 * Static no-op defaults for four AudioSink.Listener callbacks: each takes the listener as its
 * first argument and ignores every argument.
 */
package unnamed;

import com.google.android.exoplayer2.audio.AudioSink;

public final class AudioSinkListenerDefaults {
  public static void onPositionAdvancing(AudioSink.Listener listener, long playoutStartSystemTimeMs) {}

  public static void onAudioSinkError(AudioSink.Listener listener, Exception audioSinkError) {}

  public static void onOffloadBufferEmptying(AudioSink.Listener listener) {}

  public static void onOffloadBufferFull(AudioSink.Listener listener, long bufferSizeMs) {}
}
