// Stand-in for the YouTube Android Player API's player interface (Google's jar is not served), with the members
// the app calls.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void play();

    void loadVideo(String videoId);

    void setFullscreen(boolean fullscreen);

    void pause();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onLoaded(String videoId);

        void onError(ErrorReason reason);
    }

    enum ErrorReason {
        UNKNOWN
    }
}
