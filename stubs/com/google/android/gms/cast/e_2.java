// Stand-in for Google Cast's MediaLoadRequestData and its builder (obfuscated e_2, e_2.a_2): keeps what it is given.
package com.google.android.gms.cast;

public class e_2 {
    MediaInfo mediaInfo;
    boolean autoplay;
    long currentTime;

    public static class a_2 {
        private final e_2 request = new e_2();

        public a_2 d(MediaInfo mediaInfo) {
            request.mediaInfo = mediaInfo;
            return this;
        }

        public a_2 b(boolean autoplay) {
            request.autoplay = autoplay;
            return this;
        }

        public a_2 c(long currentTime) {
            request.currentTime = currentTime;
            return this;
        }

        public e_2 a() {
            return request;
        }
    }
}
