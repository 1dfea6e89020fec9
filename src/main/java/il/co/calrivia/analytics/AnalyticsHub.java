/*
 * Lazily created singleton that sends app analytics to three services. On each fragment start it
 * reports the fragment's screen name to the Google Analytics tracker and to Firebase, and it
 * passes custom events with their value maps to AppsFlyer. The lifecycle hooks inherited from
 * BaseLifecycleHandler drive it. markFinished also marks the shared GoogleAnalyticsTracker, which
 * drops screen reports until that happens.
 */
package il.co.calrivia.analytics;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.managers.BaseLifecycleHandler;

import java.util.Map;

/**
 * This class is responsible to manage all the analytics in this project.
 */
public class AnalyticsHub extends BaseLifecycleHandler {
    private final GoogleAnalyticsTracker googleTracker;
    private final FirebaseAnalytics firebaseAnalytics;
    private static AnalyticsHub instance;

    private AnalyticsHub(BaseApplication app) {
        super(app);
        googleTracker = GoogleAnalyticsTracker.getInstance(app);
        firebaseAnalytics = FirebaseAnalytics.getInstance(app);
    }

    /**
     * Builds the hub on the first call only. Later calls ignore app and return the same object
     * until start() clears it.
     */
    public static AnalyticsHub getInstance(BaseApplication app) {
        if (instance == null)
            instance = new AnalyticsHub(app);

        return instance;
    }

    @Override
    public void start() {
        instance = null;
    }

    public GoogleAnalyticsTracker getConfig() {
        return googleTracker;
    }

    @Override
    public void onFragmentStarted(BaseFragment fragment) {
        super.onFragmentStarted(fragment);

        // Called after the superclass handling, so every started fragment is reported to both
        // services under the same screen name.
        trackScreen(fragment);
    }

    @Override
    public void onFragmentStopped(BaseFragment fragment) {
        super.onFragmentStopped(fragment);

        onDetach();
    }

    private void trackScreen(BaseFragment fragment) {
        // Log the current fragment's analytics.
        getConfig().trackScreen(fragment.getScreenName());

        // Firebase ties the screen name to the activity returned by the application; null for the
        // class override keeps the default class name.
        firebaseAnalytics.setCurrentScreen(appContext.getCurrentActivity(), fragment.getScreenName(), null  /* class override */);
    }

    @Override
    public void markFinished() {
        super.markFinished();
        // Needed for screen tracking: GoogleAnalyticsTracker.trackScreen drops every hit until its
        // own markFinished has passed.
        googleTracker.markFinished();
    }

    /**
     * Logs an event to AppsFlyer.
     *
     * @param eventName      The name of the event.
     * @param eventValuesMap The map of event values.
     */
    public void trackEvent(final String eventName, final Map<String, Object> eventValuesMap) {
        AppsFlyerLib.getInstance().trackEvent(appContext, eventName, eventValuesMap);
    }

    private void onDetach() {
    }
}
