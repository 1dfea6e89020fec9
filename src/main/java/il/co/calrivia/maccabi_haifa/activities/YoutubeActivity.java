/*
 * Player screen for one YouTube video whose id arrives in the videoId intent extra. onCreate
 * initializes the player view with the API key; on success the player is kept, a state listener is
 * attached and the video is loaded, and the listener starts playback once loading finishes. A back
 * press leaves fullscreen first when in landscape, and pausing the activity pauses playback.
 */
package il.co.calrivia.maccabi_haifa.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import il.co.calrivia.maccabi_haifa.R;

public class YoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Null until initialization succeeds, so every use of it checks for null.
     */
    private YouTubePlayer youTubePlayer;
    private String videoId;

    private final YouTubePlayer.PlayerStateChangeListener playerStateListener = new YouTubePlayer.PlayerStateChangeListener() {

        @Override
        public void onLoading() {

        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onVideoEnded() {
        }

        @Override
        public void onLoaded(String s) {
            // Playback starts without user action as soon as the loaded callback arrives.
            if (youTubePlayer != null) {
                youTubePlayer.play();
            }
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);

        videoId = getIntent().getStringExtra("videoId");
        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player);
        youTubePlayerView.initialize(getResources().getString(R.string.api_key), this);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        //print or show error if initialization failed
        Toast.makeText(this, "Failed to Initialize!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        youTubePlayer = player;

        player.setPlayerStateChangeListener(playerStateListener);

        // A restored player keeps its earlier video and position, so the video is loaded only on a
        // fresh start.
        if (!wasRestored)
            player.loadVideo(videoId);
    }

    @Override
    public void onBackPressed() {
        int orientation = this.getResources().getConfiguration().orientation;
        // In landscape the player is taken out of fullscreen before the activity closes;
        // overridePendingTransition(0, 0) then closes it without an exit animation.
        if ((orientation == Configuration.ORIENTATION_LANDSCAPE) && (youTubePlayer != null)) {
            youTubePlayer.setFullscreen(false);
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
    }
}
