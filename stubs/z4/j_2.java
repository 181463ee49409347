// Stand-in for ExoPlayer 2's EventLogger (an analytics listener; logs nothing).
package z4;

public class j_2 {
    public j_2(v4.c_2 trackSelector) {
    }
}
