// Stand-in for Google Cast's RemoteMediaClient: keeps the last load request.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaLoadRequestData;

public class RemoteMediaClient {
    MediaLoadRequestData request;

    public void load(MediaLoadRequestData request) {
        this.request = request;
    }
}
