/*
 * A full-screen activity that plays one stream through ExoPlayer and shows a title above it. The
 * two static starters put the URL, title and live flag in the Intent. onCreate reads them back,
 * builds the player, prepares an HLS source and starts playback, and onDestroy releases the
 * player.
 */
package app.ott.com.ui.exo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.ottactivenew3.app.R;

/**
 * Plays the URL it is started with and shows its title. A live stream plays without the
 * controller, as there is nothing to seek.
 */
public class PlayerExo extends AppCompatActivity {
    SimpleExoPlayer player;

    /**
     * This starter sends no live extra, so the flag reads as false and the controller is shown.
     */
    public static void start(Context context, String url, String title) {
        context.startActivity(new Intent(context, PlayerExo.class).putExtra("url", url).putExtra("title", title));
    }

    // The URL is the title.
    public static void startPlayer(Context context, String url, boolean live) {
        context.startActivity(new Intent(context, PlayerExo.class).putExtra("url", url).putExtra("title", url).putExtra("live", live));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_exo);
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("title"));
        PlayerView playerView = findViewById(R.id.playerView);
        playerView.setUseController(!getIntent().getBooleanExtra("live", false));
        // EXTENSION_RENDERER_MODE_PREFER makes ExoPlayer try extension decoders before the
        // platform ones when both can play a track.
        player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)).build();
        playerView.setPlayer(player);
        // The source is always built as HLS, so the URL must point at an HLS playlist.
        player.prepare(new HlsMediaSource.Factory(new DefaultDataSourceFactory(this, Util.getUserAgent(this, "PlayerExo")))
                .createMediaSource(Uri.parse(getIntent().getStringExtra("url"))));
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        // The player is built in onCreate, and releasing it here frees its decoders and network
        // resources before the activity goes away.
        player.release();
        super.onDestroy();
    }
}
