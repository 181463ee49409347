// Stand-in for LibVLC's org.videolan.libvlc.Media: keeps its URI, decodes nothing.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void release() {
    }

    public static class VideoTrack {
        public int orientation, width, height, sarNum, sarDen;
    }
}
