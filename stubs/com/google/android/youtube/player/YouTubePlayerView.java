// Stand-in for the YouTube Android Player API's player view (Google's jar is not served): no video is fetched or
// drawn; initialize hands back a player that only keeps its state (video, playing) and reports it.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new StandInPlayer(), false);
    }

    static class StandInPlayer implements YouTubePlayer {
        private PlayerStateChangeListener listener;
        private String videoId;
        private boolean playing;

        @Override
        public void play() {
            if (videoId == null || playing) return;
            playing = true;
            if (listener != null) listener.onVideoStarted();
        }

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            playing = false;
            if (listener == null) return;
            listener.onLoading();
            listener.onLoaded(videoId);
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            this.listener = listener;
        }
    }
}
