package il.co.calrivia.maccabi_haifa.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.exoplayer2.af;
import com.google.android.exoplayer2.h.e;
import com.google.android.exoplayer2.j_2;
import com.google.android.exoplayer2.k.n;
import com.google.android.exoplayer2.l.ac;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.y;

import il.co.calrivia.maccabi_haifa.R;

public class FullScreenVideoActivity extends Activity {

    private String videoUrl;
    private PlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before super.onCreate and setContentView, so the window is
        // already full-screen when the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_video);

        Bundle bundle = getIntent().getExtras();
        // Without a "video_url" extra, videoUrl stays null and is still passed to Uri.parse in
        // preparePlayer.
        if (bundle != null && bundle.containsKey("video_url")) {
            videoUrl = bundle.getString("video_url");
        }

        playerView = findViewById(R.id.playerView);
        preparePlayer();
    }

    private void preparePlayer() {
        af player =  j_2.a(this);
        n dataSourceFactory = new n(this, ac.a(this, getPackageName()));

        player.a(new e.a_2(dataSourceFactory).a(Uri.parse(videoUrl)));
        // Finishing on the end state closes this screen by itself once the video is over.
        player.a(new y.a_2() {
            @Override
            public void a(boolean playWhenReady, int playbackState) {
                // state 4: playback has ended
                if (playbackState == 4) finish();
            }
        });
        playerView.setPlayer(player);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onCreate always sets the player on playerView before the first onPause or onResume, so
        // getPlayer() here returns that player.
        playerView.getPlayer().a(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.getPlayer().a(true);
    }
}
