// Stand-in for ExoPlayer 2's SubtitleView (draws nothing): keeps the text size, style and flag it is given.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.View;

import com.google.android.exoplayer2.text.CaptionStyleCompat;

public class SubtitleView extends View {
    public int textSizeUnit;
    public float textSize;
    public boolean applyEmbeddedStyles = true;
    public CaptionStyleCompat style;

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

    public void setStyle(CaptionStyleCompat style) {
        this.style = style;
    }
}
