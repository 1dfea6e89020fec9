// Stand-in for the YouTube Android Player API's thumbnail loader (Google's jar is not served), under the name the
// app calls: a(videoId) sets the video, a(b_2) the listener. Loading is reported once the view's queue runs it.
package com.google.android.youtube.player;

public class e {
    private final YouTubeThumbnailView view;
    private b_2 listener;

    e(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void a(String videoId) {
        view.post(() -> {
            if (listener != null) listener.a(view, videoId);
        });
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** Thumbnail callbacks: loaded (with the video id), or an error. */
    public interface b_2 {
        void a(YouTubeThumbnailView view, String videoId);

        void a(YouTubeThumbnailView view, a_2 reason);
    }

    /** Why a thumbnail failed to load. */
    public enum a_2 {
        UNKNOWN
    }
}
