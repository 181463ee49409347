// Stand-in for ExoPlayer 2's ConcatenatingMediaSource: the queued sources in order.
package f4;

import java.util.ArrayList;
import java.util.List;

public class j_2 {
    public final List<g0_2> sources = new ArrayList<>();

    public void H(g0_2 source) {
        sources.add(source);
    }
}
