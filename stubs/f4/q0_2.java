// Stand-in for ExoPlayer 2's TrackGroupArray.
package f4;

public class q0_2 {
}
