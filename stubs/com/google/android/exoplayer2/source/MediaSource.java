// Stand-in for ExoPlayer 2's MediaSource, the media source type of this stand-in: a URI and a tag.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public class MediaSource {
    public final Uri uri;
    public final Object tag;

    public MediaSource(Uri uri, Object tag) {
        this.uri = uri;
        this.tag = tag;
    }
}
