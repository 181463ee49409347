// Stand-in for ExoPlayer 2's AdaptiveTrackSelection; d_2 for its Factory.
package v4;

public class a_2 {
    public static class d_2 {
    }
}
