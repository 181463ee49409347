// Stand-in for ExoPlayer 2's DefaultDataSourceFactory (the data source factory type of this stand-in).
package y4;

import android.content.Context;

public class r_2 {
    public final String userAgent;

    public r_2(Context context, String userAgent) {
        this.userAgent = userAgent;
    }
}
