// Stand-in for Google Cast's MediaMetadata (obfuscated e5.g_2): keeps its type, strings and images.
package e5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class g_2 {
    final int mediaType;
    final Map<String, String> strings = new HashMap<>();
    final List<n5.a_2> images = new ArrayList<>();

    public g_2(int mediaType) {
        this.mediaType = mediaType;
    }

    public void v(String key, String value) {
        strings.put(key, value);
    }

    public void g(n5.a_2 image) {
        images.add(image);
    }
}
