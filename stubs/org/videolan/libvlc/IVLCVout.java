// Stand-in for LibVLC's org.videolan.libvlc.IVLCVout.
package org.videolan.libvlc;

import android.view.SurfaceView;
import android.view.TextureView;

/**
 * Declares a subset of LibVLC's IVLCVout, which also has areViewsAttached.
 */
public interface IVLCVout {
    void setVideoView(SurfaceView view);

    void setVideoView(TextureView view);

    void setSubtitlesView(SurfaceView view);

    void attachViews(OnNewVideoLayoutListener listener);

    void detachViews();

    void setWindowSize(int width, int height);

    interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
    }
}
