// Stand-in for ExoPlayer 2's HlsMediaSource: a URI and a tag.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class HlsMediaSource extends MediaSource {
    HlsMediaSource(Uri uri, Object tag) {
        super(uri, tag);
    }

    public static class Factory {
        private Object tag;

        /**
         * The data source factory is ignored, so no playlist is ever fetched.
         */
        public Factory(DefaultDataSourceFactory dataSourceFactory) {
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
