/*
 * Singleton wrapper around one Google Analytics Tracker, built from the analytics XML resource
 * with advertising ID collection turned on. getInstance creates the tracker eagerly. trackScreen
 * sends a screen-view hit only after markFinished has confirmed that the tracker holds a non-empty
 * tracking ID (&tid). start() drops the singleton, so the next getInstance builds a new one.
 */
package il.co.calrivia.analytics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import il.co.calrivia.R2;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.BaseLifecycleHandler;

/**
 * This class represents a Google Analytics tracker.
 * It should help us keep track of the runtime data of the app.
 */
public class GoogleAnalyticsTracker extends BaseLifecycleHandler {
    private static GoogleAnalyticsTracker instance;
    private Tracker tracker;

    private GoogleAnalyticsTracker(BaseApplication app) {
        super(app);
    }

    public static GoogleAnalyticsTracker getInstance(BaseApplication app) {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker(app);
            // Builds the Tracker at once, so markFinished can read it without calling getConfig.
            instance.getConfig();
        }
        return instance;
    }

    @Override
    public void start() {
        instance = null;
    }

    /**
     * Synchronized so that concurrent first calls create the tracker only once; later calls reuse
     * it.
     */
    synchronized private Tracker getConfig() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(appContext).newTracker(R2.xml.analytics);
            tracker.enableAdvertisingIdCollection(true);
        }
        return tracker;
    }

    /**
     * Tell Google Analytics what screen the visitor is looking at.
     *
     * @param screenName the screen name.
     */
    void trackScreen(String screenName) {
        // Skipped while markFinished has not yet passed, and for an empty screen name.
        if (finished && !screenName.isEmpty()) {
            final Tracker configTracker = getConfig();

            final HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

            // The name is set on the shared tracker before sending, so the hit and any later hits
            // carry it.
            configTracker.setScreenName(screenName);
            configTracker.send(builder.build());
        }
    }

    @Override
    public void markFinished() {
        // Reads the tracking ID parameter. If it is empty, finished stays unchanged and screen
        // views keep being dropped.
        final String requiredParamValue = tracker.get("&tid");

        if (!requiredParamValue.isEmpty()) {
            super.markFinished();
        }
    }
}
