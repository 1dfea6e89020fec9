/*
 * Plays one video full screen with ExoPlayer and closes the screen once playback ends. onCreate
 * reads the URL from the "video_url" intent extra, builds a player and attaches it to the layout's
 * PlayerView. The later lifecycle methods reach the player only through that view: onPause and
 * onResume switch play-when-ready off and on, and onDestroy detaches and releases it.
 */
package il.co.calrivia.maccabi_haifa.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import il.co.calrivia.maccabi_haifa.R;

public class FullScreenVideoActivity extends Activity {

    private String videoUrl;
    private PlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before the content view is created, so the window is laid out
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_video);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("video_url")) {
            videoUrl = bundle.getString("video_url");
        }

        playerView = findViewById(R.id.playerView);
        // Runs after the view lookup because preparePlayer attaches the new player to playerView.
        preparePlayer();
    }

    private void preparePlayer() {
        ExoPlayer player =  new ExoPlayer.Builder(this).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));

        // A progressive source reads the file directly from the URL, using a data source whose
        // user agent is built from the package name.
        player.prepare(new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl))));
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // state 4: playback has ended
                if (playbackState == Player.STATE_ENDED) finish();
            }
        });
        // The view is the only holder of the player, so the lifecycle methods below depend on this
        // attachment.
        playerView.setPlayer(player);
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerView.getPlayer().setPlayWhenReady(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so playback starts here on first show and again after each
        // pause.
        playerView.getPlayer().setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Player player = playerView.getPlayer();
        if (player != null) {
            // The player is detached from the view before release, so the view never keeps a
            // released player.
            playerView.setPlayer(null);
            player.release();
        }
    }
}
