// Stand-in for ExoPlayer 2's PlaybackParameters.
package j3;

public class n0_2 {
}
