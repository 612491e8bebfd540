/*
 * Holds a static playback-speed hook for ExoPlayer renderers; it takes the speed and the in-range
 * maximum and returns without doing anything.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Renderer;

public final class RendererDefaults {
	public static void defaultSetPlaybackSpeed(final Renderer instance, final float playbackSpeed, final float maxPlaybackSpeedInRange) throws ExoPlaybackException {
	}
}
