// Stand-in for LibVLC's org.videolan.libvlc.LibVLC (no native code).
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
