// Stand-in for ExoPlayer 2's ProgressiveMediaSource, also the media source type of this stand-in: a URI and a tag.
package f4;

import android.net.Uri;

public class g0_2 {
    public final Uri uri;
    public final Object tag;

    public g0_2(Uri uri, Object tag) {
        this.uri = uri;
        this.tag = tag;
    }

    // Stand-in for ProgressiveMediaSource.Factory.
    public static class a_2 {
        public a_2(y4.r_2 dataSourceFactory) {
        }

        public g0_2 a(Uri uri) {
            return new g0_2(uri, null);
        }
    }
}
