// Stand-in for ExoPlayer 2's PlayerView (shows nothing): keeps the player and the flags it is given.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import j3.z0;

public class PlayerView extends FrameLayout {
    public z0 player;
    public boolean useController = true;
    public boolean controllerShown;
    public int resizeMode;
    private final SurfaceView surfaceView;
    private final SubtitleView subtitleView;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.setFocusable(true);
        subtitleView = new SubtitleView(context);
        addView(surfaceView, new LayoutParams(-1, -1));
        addView(subtitleView, new LayoutParams(-1, -1));
    }

    public void setPlayer(z0 player) {
        this.player = player;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        controllerShown &= useController;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    // showController(): shown only while the controller is in use.
    public void H() {
        controllerShown = useController;
    }

    // onPause() / onResume(): nothing to pause here.
    public void B() {
    }

    public void C() {
    }
}
