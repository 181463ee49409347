// Stand-in for the player library's (b7..f7) surface size mode.
package b7;

public enum e_2 {
    SURFACE_FILL
}
