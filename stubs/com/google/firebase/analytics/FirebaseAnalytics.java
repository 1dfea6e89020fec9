// Stand-in for Firebase Analytics (the served one needs androidx, whose resources clash with the support
// library's, and Google's servers): records the screens it is told of instead of sending them.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;
    private final List<String> screens = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String classOverride) {
        screens.add(screenName);
    }

    /** The screens recorded, oldest first. */
    public List<String> getScreens() {
        return screens;
    }
}
