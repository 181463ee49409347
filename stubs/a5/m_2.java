// Stand-in for ExoPlayer 2's VideoListener.
package a5;

public interface m_2 {
    void b(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void T(int width, int height);

    void x();
}
