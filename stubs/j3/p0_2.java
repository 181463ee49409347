// Stand-in for the static companion of ExoPlayer 2's Player.EventListener default methods (no-ops).
package j3;

public class p0_2 {
    public static void a(q0_2.a_2 listener, boolean b) {}
    public static void d(q0_2.a_2 listener, int reason) {}
    public static void j(q0_2.a_2 listener, a1_2 timeline, int reason) {}
}
