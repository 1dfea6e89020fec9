package il.co.calrivia.base;

/**
 * Mutable holder for four feature flags. The no-argument constructor turns notifications and
 * location on and debug and test mode off. The three-argument constructor sets the first three
 * flags, and test mode keeps Java's default of false.
 */
public class AppOptions {

    private boolean notificationsEnabled;
    private boolean locationEnabled;
    private boolean debugMode;
    private boolean testMode;

    public AppOptions() {

        notificationsEnabled = true;
        locationEnabled = true;
        debugMode = false;
        testMode = false;
    }

    /**
     * testMode is not assigned here, so it stays false.
     */
    public AppOptions(boolean notificationsEnabled, boolean locationEnabled, boolean debugMode) {

        this.notificationsEnabled = notificationsEnabled;
        this.locationEnabled = locationEnabled;
        this.debugMode = debugMode;
    }

    public boolean isNotificationsEnabled() {

        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {

        this.notificationsEnabled = notificationsEnabled;
    }

    public boolean isLocationEnabled() {

        return locationEnabled;
    }

    public void setLocationEnabled(boolean locationEnabled) {

        this.locationEnabled = locationEnabled;
    }

    public boolean isDebugMode() {

        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {

        this.debugMode = debugMode;
    }

    public boolean isTestMode() {

        return testMode;
    }

    public void setTestMode(boolean testMode) {

        this.testMode = testMode;
    }
}
