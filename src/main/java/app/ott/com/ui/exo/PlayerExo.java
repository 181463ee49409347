package app.ott.com.ui.exo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ottactivenew3.app.R;

import j3.k_2;
import j3.z0;

import y4.r_2;

import z4.k0_2;

/**
 * Plays the URL it is started with and shows its title. A live stream plays without the
 * controller, as there is nothing to seek.
 */
public class PlayerExo extends AppCompatActivity {
    z0 player;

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
        player = new z0.b_2(this, new k_2(this).i(2)).a();
        playerView.setPlayer(player);
        player.B0(new HlsMediaSource.Factory(new r_2(this, k0_2.Y(this, "PlayerExo")))
                .createMediaSource(Uri.parse(getIntent().getStringExtra("url"))));
        player.d(true);
    }

    @Override
    protected void onDestroy() {
        player.D0();
        super.onDestroy();
    }
}
