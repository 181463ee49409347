// Stand-in for the static companion of ExoPlayer 2's VideoListener default methods (no-op).
package a5;

public class l_2 {
    public static void a(m_2 listener, int width, int height) {}
}
