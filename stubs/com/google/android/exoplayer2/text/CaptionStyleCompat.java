// Stand-in for ExoPlayer 2's CaptionStyleCompat (colours, edge type, typeface; draws nothing).
package com.google.android.exoplayer2.text;

import android.graphics.Typeface;

public class CaptionStyleCompat {
    public static final int EDGE_TYPE_DEPRESSED = 4;

    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor, Typeface typeface) {
    }
}
