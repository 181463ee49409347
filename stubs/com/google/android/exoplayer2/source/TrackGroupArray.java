// Stand-in for ExoPlayer 2's TrackGroupArray.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
