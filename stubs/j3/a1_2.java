// Stand-in for ExoPlayer 2's Timeline.
package j3;

public class a1_2 {
}
