// Stand-in for LibVLC's org.videolan.libvlc.MediaPlayer: keeps the media and play state, plays nothing, sends no events.
package org.videolan.libvlc;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

public class MediaPlayer {
    private Media media;
    private boolean playing;
    private EventListener listener;
    private String aspectRatio;
    private float scale;
    private final IVLCVout vout = new IVLCVout() {
        private View videoView, subtitlesView;
        private OnNewVideoLayoutListener layoutListener;
        private int width, height;

        public void setVideoView(SurfaceView view) { videoView = view; }

        public void setVideoView(TextureView view) { videoView = view; }

        public void setSubtitlesView(SurfaceView view) { subtitlesView = view; }

        // Only stores the listener, which this stub never calls; LibVLC calls it when the video
        // layout changes.
        public void attachViews(OnNewVideoLayoutListener listener) { layoutListener = listener; }

        public void detachViews() { videoView = subtitlesView = null; layoutListener = null; }

        public void setWindowSize(int w, int h) { width = w; height = h; }
    };

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public void play() {
        playing = media != null;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        playing = false;
        listener = null;
    }

    /**
     * Stored and never read, as is the scale; LibVLC applies both to the video output.
     */
    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** No video is decoded, so there is no track. */
    public Media.VideoTrack getCurrentVideoTrack() {
        return null;
    }

    public static class Event {
        public static final int EndReached = 265;
        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }
}
