// Stand-in for the player library's (b7..f7) player activity base: keeps the URL and play state, shows a surface, plays nothing.
package b7;

import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public abstract class j_2 extends AppCompatActivity {
    private static e_2 surfaceSize;
    private String url;
    private boolean playing;

    public static void D0(e_2 size) {
        surfaceSize = size;
    }

    public void C0(String url) {
        this.url = url;
        playing = url != null;
        FrameLayout frame = new FrameLayout(this);
        frame.addView(new SurfaceView(this));
        setContentView(frame);
        for (c7.a_2<?, ?> command : q0()) {
            command.start();
        }
    }

    public abstract List<c7.a_2> q0();

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return playing;
    }
}
