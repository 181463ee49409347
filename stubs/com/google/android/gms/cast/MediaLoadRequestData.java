// Stand-in for Google Cast's MediaLoadRequestData and its builder: keeps what it is given.
package com.google.android.gms.cast;

public class MediaLoadRequestData {
    /**
     * Package-private, with no getters, unlike Cast's getMediaInfo and getAutoplay.
     */
    MediaInfo mediaInfo;
    boolean autoplay;
    long currentTime;

    public static class Builder {
        private final MediaLoadRequestData request = new MediaLoadRequestData();

        public Builder setMediaInfo(MediaInfo mediaInfo) {
            request.mediaInfo = mediaInfo;
            return this;
        }

        public Builder setAutoplay(boolean autoplay) {
            request.autoplay = autoplay;
            return this;
        }

        public Builder setCurrentTime(long currentTime) {
            request.currentTime = currentTime;
            return this;
        }

        public MediaLoadRequestData build() {
            return request;
        }
    }
}
