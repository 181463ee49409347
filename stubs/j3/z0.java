// Stand-in for ExoPlayer 2's SimpleExoPlayer (renders nothing): keeps its sources, index, play-when-ready and listeners.
package j3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import f4.g0_2;
import f4.j_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class z0 {
    public List<g0_2> sources = new ArrayList<>();
    public int index;
    public boolean playWhenReady;
    public int state = 1;
    public int scalingMode;
    public final v4.c_2 trackSelector;
    public final List<q0_2.a_2> listeners = new ArrayList<>();
    public final List<a5.m_2> videoListeners = new ArrayList<>();
    public final List<z4.j_2> analyticsListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    z0(v4.c_2 trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void B0(g0_2 source) {
        prepare(Collections.singletonList(source));
    }

    public void B0(j_2 queue) {
        prepare(queue.sources);
    }

    private void prepare(List<g0_2> list) {
        sources = new ArrayList<>(list);
        index = 0;
        report(2);
        report(3);
    }

    // Reported to the listeners through the main looper: 2 buffering, 3 ready.
    private void report(int newState) {
        handler.post(() -> {
            state = newState;
            for (q0_2.a_2 l : new ArrayList<>(listeners)) {
                l.e(playWhenReady, newState);
            }
        });
    }

    // Reported as a position discontinuity (reason 1, a seek).
    public void k(int windowIndex, long positionMs) {
        index = windowIndex;
        handler.post(() -> {
            for (q0_2.a_2 l : new ArrayList<>(listeners)) {
                l.i(1);
            }
        });
    }

    public void d(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public int L() {
        return index;
    }

    public Object V() {
        return index < sources.size() ? sources.get(index).tag : null;
    }

    public void G(q0_2.a_2 l) { listeners.add(l); }
    public void M(q0_2.a_2 l) { listeners.remove(l); }
    public void n(a5.m_2 l) { videoListeners.add(l); }
    public void g(a5.m_2 l) { videoListeners.remove(l); }
    public void v0(z4.j_2 l) { analyticsListeners.add(l); }
    public void H0(int mode) { scalingMode = mode; }

    public void D0() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        videoListeners.clear();
        analyticsListeners.clear();
        state = 1;
    }

    // Stand-in for SimpleExoPlayer.Builder.
    public static class b_2 {
        private v4.c_2 trackSelector;

        public b_2(Context context, k_2 renderersFactory) {
        }

        public b_2 b(v4.c_2 trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        public z0 a() {
            return new z0(trackSelector);
        }
    }
}
