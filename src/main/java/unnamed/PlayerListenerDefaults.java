/*
 * Holds static bodies for the default methods of ExoPlayer's Player.EventListener. Each takes the
 * listener as its first argument, so callers can run the default behaviour explicitly. Two of them
 * forward newer callbacks to their deprecated forms: onIsLoadingChanged goes to onLoadingChanged,
 * and the two-argument timeline change goes to the three-argument onTimelineChanged. All the
 * others do nothing.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.List;

/**
 * Default implementations for {@link Player.EventListener} methods.
 */
public final class PlayerListenerDefaults {
    /**
     * Lets a listener that overrides only the deprecated onLoadingChanged still receive loading
     * updates.
     */
    public static void $default$onIsLoadingChanged(Player.EventListener listener, boolean isLoading) {
        listener.onLoadingChanged(isLoading);
    }

    /**
     * The manifest passed on is window 0's only when the timeline has exactly one window; with
     * zero windows, or with three playlist items, null is passed instead.
     */
    public static void $default$onTimelineChanged(Player.EventListener listener, Timeline timeline, int reason) {
        listener.onTimelineChanged(
                timeline,
                timeline.getWindowCount() == 1
                        ? timeline.getWindow(0, new Timeline.Window()).manifest
                        : null,
                reason);
    }

    public static void $default$onEvents(Player.EventListener listener, Player player, Player.Events events) {}

    public static void $default$onExperimentalOffloadSchedulingEnabledChanged(Player.EventListener listener,
            boolean enabled) {}

    public static void $default$onExperimentalSleepingForOffloadChanged(Player.EventListener listener,
            boolean sleeping) {}

    public static void $default$onIsPlayingChanged(Player.EventListener listener, boolean isPlaying) {}

    /**
     * Because the deprecated targets are empty too, a listener that overrides neither the old nor
     * the new form sees no effect from this forwarding.
     */
    @Deprecated
    public static void $default$onLoadingChanged(Player.EventListener listener, boolean isLoading) {}

    public static void $default$onMediaItemTransition(Player.EventListener listener, MediaItem item, int reason) {}

    public static void $default$onPlayWhenReadyChanged(Player.EventListener listener, boolean playWhenReady,
            int reason) {}

    public static void $default$onPlaybackParametersChanged(Player.EventListener listener,
            PlaybackParameters parameters) {}

    public static void $default$onPlaybackStateChanged(Player.EventListener listener, int state) {}

    public static void $default$onPlaybackSuppressionReasonChanged(Player.EventListener listener, int reason) {}

    public static void $default$onPlayerError(Player.EventListener listener, ExoPlaybackException error) {}

    @Deprecated
    public static void $default$onPlayerStateChanged(Player.EventListener listener, boolean playWhenReady,
            int state) {}

    public static void $default$onPositionDiscontinuity(Player.EventListener listener, int reason) {}

    public static void $default$onRepeatModeChanged(Player.EventListener listener, int repeatMode) {}

    @Deprecated
    public static void $default$onSeekProcessed(Player.EventListener listener) {}

    public static void $default$onShuffleModeEnabledChanged(Player.EventListener listener, boolean enabled) {}

    public static void $default$onStaticMetadataChanged(Player.EventListener listener, List metadataList) {}

    @Deprecated
    public static void $default$onTimelineChanged(Player.EventListener listener, Timeline timeline, Object manifest,
            int reason) {}

    public static void $default$onTracksChanged(Player.EventListener listener, TrackGroupArray trackGroups,
            TrackSelectionArray trackSelections) {}
}
