package app.ott.com.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener every interval on the main thread. Built with true, it starts ticking as
 * soon as the interval is set.
 */
public class GestureTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean autoStart;
    private long interval;
    private Listener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.onTick((int) interval);
            handler.postDelayed(this, interval);
        }
    };

    public GestureTimer(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public GestureTimer setInterval(long interval, Listener listener) {
        this.interval = interval;
        this.listener = listener;
        handler.removeCallbacks(tick);
        if (autoStart) handler.postDelayed(tick, interval);
        return this;
    }

    public interface Listener {
        void onTick(int interval);
    }
}
