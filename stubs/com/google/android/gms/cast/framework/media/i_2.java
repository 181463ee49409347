// Stand-in for Google Cast's RemoteMediaClient (obfuscated i_2): keeps the last load request.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.e_2;

public class i_2 {
    e_2 request;

    public void w(e_2 request) {
        this.request = request;
    }
}
