// Stand-in for Play services' WebImage (obfuscated n5.a_2): keeps its URI.
package n5;

import android.net.Uri;

public class a_2 {
    final Uri uri;

    public a_2(Uri uri) {
        this.uri = uri;
    }
}
