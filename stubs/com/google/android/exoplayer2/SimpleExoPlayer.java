// Stand-in for ExoPlayer 2's SimpleExoPlayer (renders nothing): keeps its sources, index, play-when-ready and listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleExoPlayer {
    public List<MediaSource> sources = new ArrayList<>();
    public int index;
    public boolean playWhenReady;
    public int state = Player.STATE_IDLE;
    public int scalingMode;
    public final DefaultTrackSelector trackSelector;
    public final List<Player.EventListener> listeners = new ArrayList<>();
    public final List<VideoListener> videoListeners = new ArrayList<>();
    public final List<EventLogger> analyticsListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    SimpleExoPlayer(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void prepare(MediaSource source) {
        setSources(Collections.singletonList(source));
    }

    public void prepare(ConcatenatingMediaSource queue) {
        setSources(queue.sources);
    }

    private void setSources(List<MediaSource> list) {
        sources = new ArrayList<>(list);
        index = 0;
        // Nothing is loaded: unlike ExoPlayer, which reaches READY only once media is buffered,
        // this stub posts BUFFERING and then READY after any prepare.
        report(Player.STATE_BUFFERING);
        report(Player.STATE_READY);
    }

    // Reported to the listeners through the main looper.
    private void report(int newState) {
        handler.post(() -> {
            state = newState;
            for (Player.EventListener l : new ArrayList<>(listeners)) {
                l.onPlayerStateChanged(playWhenReady, newState);
            }
        });
    }

    // Reported as a position discontinuity (reason 1, a seek).
    public void seekTo(int windowIndex, long positionMs) {
        index = windowIndex;
        handler.post(() -> {
            for (Player.EventListener l : new ArrayList<>(listeners)) {
                l.onPositionDiscontinuity(1);
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Unlike ExoPlayer, changing this here does not notify the listeners.
        this.playWhenReady = playWhenReady;
    }

    public int getCurrentWindowIndex() {
        return index;
    }

    public Object getCurrentTag() {
        return index < sources.size() ? sources.get(index).tag : null;
    }

    public void addListener(Player.EventListener l) { listeners.add(l); }
    public void removeListener(Player.EventListener l) { listeners.remove(l); }
    public void addVideoListener(VideoListener l) { videoListeners.add(l); }
    public void removeVideoListener(VideoListener l) { videoListeners.remove(l); }
    public void addAnalyticsListener(EventLogger l) { analyticsListeners.add(l); }
    public void setVideoScalingMode(int mode) { scalingMode = mode; }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        videoListeners.clear();
        analyticsListeners.clear();
        state = Player.STATE_IDLE;
    }

    public static class Builder {
        private DefaultTrackSelector trackSelector;

        public Builder(Context context, DefaultRenderersFactory renderersFactory) {
        }

        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        /**
         * Unlike ExoPlayer's Builder, which supplies a default track selector, this leaves it null
         * when setTrackSelector was not called.
         */
        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(trackSelector);
        }
    }
}
