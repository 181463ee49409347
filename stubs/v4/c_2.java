// Stand-in for ExoPlayer 2's DefaultTrackSelector (d_2: Parameters, e_2: ParametersBuilder): keeps its
// parameters, the tracks reported to it (none: nothing is decoded) and the chosen audio/text track.
package v4;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    public d_2 parameters;
    public final List<String> audioTracks = new ArrayList<>();
    public final List<String> textTracks = new ArrayList<>();
    public final int[] selected = {-1, -1};

    public c_2(Context context, a_2.d_2 trackSelectionFactory) {
    }

    public void K(d_2 parameters) {
        this.parameters = parameters;
    }

    public List<String> getTrackNames(boolean text) {
        return text ? textTracks : audioTracks;
    }

    public void selectTrack(boolean text, int index) {
        selected[text ? 1 : 0] = index;
    }

    public static class d_2 {
    }

    public static class e_2 {
        public e_2(Context context) {
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
