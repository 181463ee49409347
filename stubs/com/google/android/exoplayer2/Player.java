// Stand-in for ExoPlayer 2's Player: its playback states and its EventListener (every callback a no-op default).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Only the state constants and the listener: unlike ExoPlayer 2's Player, no playback methods are
 * declared and STATE_ENDED is absent.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;

    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
        default void onPositionDiscontinuity(int reason) {}
        default void onPlayerError(ExoPlaybackException error) {}
        default void onLoadingChanged(boolean isLoading) {}
        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
        default void onExperimentalOffloadSchedulingEnabledChanged(boolean offloadSchedulingEnabled) {}
        default void onIsPlayingChanged(boolean isPlaying) {}
        default void onIsLoadingChanged(boolean isLoading) {}
        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}
        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}
        default void onTimelineChanged(Timeline timeline, int reason) {}
        default void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {}
        default void onRepeatModeChanged(int repeatMode) {}
        default void onSeekProcessed() {}
    }
}
