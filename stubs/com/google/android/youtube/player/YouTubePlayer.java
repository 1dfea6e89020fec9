// Stand-in for the YouTube Android Player API's player interface (Google's jar is not served), with the members
// the app calls, under the names it calls them: a() play, a(String) load a video, a(boolean) full screen, b() pause.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void a();

    void a(String videoId);

    void a(boolean fullscreen);

    void b();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /** a() loading, b() ad started, c() video started, d() video ended. */
    interface PlayerStateChangeListener {
        void a();

        void b();

        void c();

        void d();

        void onLoaded(String videoId);

        void onError(ErrorReason reason);
    }

    enum ErrorReason {
        UNKNOWN
    }
}
