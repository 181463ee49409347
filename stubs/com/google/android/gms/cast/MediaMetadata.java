// Stand-in for Google Cast's MediaMetadata: keeps its type, strings and images.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaMetadata {
    public static final int MEDIA_TYPE_MOVIE = 1;

    final int mediaType;
    /**
     * Unlike Cast's MediaMetadata, these have no getString or getImages to read them.
     */
    final Map<String, String> strings = new HashMap<>();
    final List<WebImage> images = new ArrayList<>();

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public void putString(String key, String value) {
        strings.put(key, value);
    }

    public void addImage(WebImage image) {
        images.add(image);
    }
}
