// Stand-in for ExoPlayer 2's TrackSelectionArray.
package v4;

public class h_2 {
}
