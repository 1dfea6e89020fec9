// Stand-in for the YouTube Android Player API's initialization result (Google's jar is not served); the stand-in
// player always initializes, so no result is ever reported.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
