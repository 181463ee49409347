// Stand-in for ExoPlayer 2's SubtitleView (draws nothing): keeps the text size, style and flag it is given.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.View;

import m4.a_2;

public class SubtitleView extends View {
    public int textSizeUnit;
    public float textSize;
    public boolean applyEmbeddedStyles = true;
    public a_2 style;

    public SubtitleView(Context context) {
        super(context);
    }

    public void setFixedTextSize(int unit, float size) {
        textSizeUnit = unit;
        textSize = size;
    }

    public void setApplyEmbeddedStyles(boolean applyEmbeddedStyles) {
        this.applyEmbeddedStyles = applyEmbeddedStyles;
    }

    public void setStyle(a_2 style) {
        this.style = style;
    }
}
