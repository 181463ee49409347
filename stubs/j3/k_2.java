// Stand-in for ExoPlayer 2's DefaultRenderersFactory: keeps the extension renderer mode.
package j3;

import android.content.Context;

public class k_2 {
    public int extensionRendererMode;

    public k_2(Context context) {
    }

    public k_2 i(int mode) {
        extensionRendererMode = mode;
        return this;
    }
}
