// Stand-in for Google Cast's MediaInfo and its builder (obfuscated MediaInfo.a_2): keeps what it is given.
package com.google.android.gms.cast;

import e5.g_2;

public class MediaInfo {
    String contentId, contentType;
    int streamType;
    g_2 metadata;

    public static class a_2 {
        private final MediaInfo info = new MediaInfo();

        public a_2(String contentId) {
            info.contentId = contentId;
        }

        public a_2 d(int streamType) {
            info.streamType = streamType;
            return this;
        }

        public a_2 b(String contentType) {
            info.contentType = contentType;
            return this;
        }

        public a_2 c(g_2 metadata) {
            info.metadata = metadata;
            return this;
        }

        public MediaInfo a() {
            return info;
        }
    }
}
