// Stand-in for ijkplayer's example-app IjkVideoView: keeps the path and play state, plays nothing.
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class IjkVideoView extends FrameLayout {
    private String path;
    private boolean playing;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        this.path = path;
    }

    public String getVideoPath() {
        return path;
    }

    public void start() {
        playing = path != null;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Always false here; the example view returns its background-play setting.
     */
    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    public void stopPlayback() {
        playing = false;
    }

    public void release(boolean clearTargetState) {
        playing = false;
    }

    public void stopBackgroundPlay() {
    }

    public void enterBackground() {
    }
}
