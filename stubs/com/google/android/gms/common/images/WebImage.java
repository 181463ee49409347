// Stand-in for Play services' WebImage: keeps its URI.
package com.google.android.gms.common.images;

import android.net.Uri;

public class WebImage {
    final Uri uri;

    public WebImage(Uri uri) {
        this.uri = uri;
    }
}
