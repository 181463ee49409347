// Stand-in for ExoPlayer 2's Util: the SDK level and the user agent.
package z4;

import android.content.Context;
import android.os.Build;

public class k0_2 {
    public static final int a = Build.VERSION.SDK_INT;

    public static String Y(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
