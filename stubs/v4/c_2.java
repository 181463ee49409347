// Stand-in for ExoPlayer 2's DefaultTrackSelector (d_2: Parameters, e_2: ParametersBuilder): keeps its parameters.
package v4;

import android.content.Context;

public class c_2 {
    public d_2 parameters;

    public c_2(Context context, a_2.d_2 trackSelectionFactory) {
    }

    public void K(d_2 parameters) {
        this.parameters = parameters;
    }

    public static class d_2 {
    }

    public static class e_2 {
        public e_2(Context context) {
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
