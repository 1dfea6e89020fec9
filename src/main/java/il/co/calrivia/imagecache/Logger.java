package il.co.calrivia.imagecache;

/**
 * Logging hooks for the image cache. Logging is disabled, so these calls do nothing.
 */
class Logger {

    /**
     * Forwards to the two-argument log, so debug messages are discarded too.
     */
    public static void logDebug(String TAG, String msg) {
        log(TAG, msg);
    }

    public static void log(String TAG, String msg) {
    }

    public static void log(String msg) {
    }
}
