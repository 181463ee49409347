// Stand-in for ExoPlayer 2's EventLogger (an analytics listener; logs nothing).
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class EventLogger {
    public EventLogger(DefaultTrackSelector trackSelector) {
    }
}
