// Stand-in for ExoPlayer 2's AdaptiveTrackSelection and its Factory.
package com.google.android.exoplayer2.trackselection;

public class AdaptiveTrackSelection {
    public static class Factory {
    }
}
