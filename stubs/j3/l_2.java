// Stand-in for ExoPlayer 2's ExoPlaybackException.
package j3;

public class l_2 extends Exception {
}
