// Stand-in for ExoPlayer 2's ProgressiveMediaSource: a URI.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class ProgressiveMediaSource extends MediaSource {
    /**
     * The tag is always null here, while ExoPlayer's Factory can set one.
     */
    ProgressiveMediaSource(Uri uri) {
        super(uri, null);
    }

    public static class Factory {
        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri);
        }
    }
}
