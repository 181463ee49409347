// Stand-in for Google Cast's CastSession (obfuscated f5.d_2): not connected, so no remote media client.
package f5;

import com.google.android.gms.cast.framework.media.i_2;

public class d_2 extends p_2 {
    public i_2 p() {
        return null;
    }
}
