// Stand-in for ExoPlayer 2's HlsMediaSource: a URI and a tag.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import f4.g0_2;

public class HlsMediaSource extends g0_2 {
    HlsMediaSource(Uri uri, Object tag) {
        super(uri, tag);
    }

    public static class Factory {
        private Object tag;

        public Factory(y4.r_2 dataSourceFactory) {
        }

        public Factory setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri, tag);
        }
    }
}
