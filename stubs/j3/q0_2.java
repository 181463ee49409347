// Stand-in for ExoPlayer 2's Player; a_2 stands in for Player.EventListener (every callback a no-op default).
package j3;

public interface q0_2 {
    interface a_2 {
        default void e(boolean playWhenReady, int playbackState) {}
        default void i(int reason) {}
        default void U(l_2 error) {}
        default void R(boolean b) {}
        default void E(boolean b) {}
        default void a0(boolean b) {}
        default void g(boolean isPlaying) {}
        default void j0(boolean b) {}
        default void c(n0_2 params) {}
        default void N(f4.q0_2 trackGroups, v4.h_2 trackSelections) {}
        default void C(a1_2 timeline, Object manifest, int reason) {}
        default void e0(a1_2 timeline, int reason) {}
        default void d(int reason) {}
        default void l(int repeatMode) {}
        default void w() {}
    }
}
