// Stand-in for ExoPlayer 2's DefaultTrackSelector (with its Parameters and ParametersBuilder): keeps its
// parameters, the tracks reported to it (none: nothing is decoded) and the chosen audio/text track.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DefaultTrackSelector {
    public Parameters parameters;
    public final List<String> audioTracks = new ArrayList<>();
    public final List<String> textTracks = new ArrayList<>();
    public final int[] selected = {-1, -1};

    public DefaultTrackSelector(Context context, AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public List<String> getTrackNames(boolean text) {
        return text ? textTracks : audioTracks;
    }

    public void selectTrack(boolean text, int index) {
        selected[text ? 1 : 0] = index;
    }

    public static class Parameters {
    }

    public static class ParametersBuilder {
        public ParametersBuilder(Context context) {
        }

        public Parameters build() {
            return new Parameters();
        }
    }
}
