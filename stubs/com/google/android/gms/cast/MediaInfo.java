// Stand-in for Google Cast's MediaInfo and its builder: keeps what it is given.
package com.google.android.gms.cast;

public class MediaInfo {
    public static final int STREAM_TYPE_LIVE = 2;

    /**
     * Package-private, with no getters, unlike Cast's MediaInfo, which has getContentId and the
     * like.
     */
    String contentId, contentType;
    int streamType;
    MediaMetadata metadata;

    public static class Builder {
        private final MediaInfo info = new MediaInfo();

        public Builder(String contentId) {
            info.contentId = contentId;
        }

        public Builder setStreamType(int streamType) {
            info.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            info.contentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            info.metadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return info;
        }
    }
}
