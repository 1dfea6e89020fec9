// Stand-in for Crashlytics (not served): the crash-report kit; the app's own CrashHandler reports
// crashes to the server.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
