// Stand-in for ExoPlayer 2's CaptionStyleCompat (colours, edge type, typeface; draws nothing).
package m4;

import android.graphics.Typeface;

public class a_2 {
    public a_2(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor, Typeface typeface) {
    }
}
