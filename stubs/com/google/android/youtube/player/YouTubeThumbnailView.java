// Stand-in for the YouTube Android Player API's thumbnail view (Google's jar is not served), under the names the
// app calls: a(key, a_2) initializes and hands back a thumbnail loader (e). No thumbnail is fetched or drawn.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(String developerKey, a_2 listener) {
        listener.a(this, new e(this));
    }

    /** Initialization callbacks: success with a loader, or failure. */
    public interface a_2 {
        void a(YouTubeThumbnailView view, e loader);

        void a(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }
}
