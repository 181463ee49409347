// Stand-in for ExoPlayer 2's ConcatenatingMediaSource: the queued sources in order.
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

public class ConcatenatingMediaSource {
    public final List<MediaSource> sources = new ArrayList<>();

    public void addMediaSource(MediaSource source) {
        sources.add(source);
    }
}
