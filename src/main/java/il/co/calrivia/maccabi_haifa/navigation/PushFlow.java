/*
 * Registers and unregisters the device with Pushwoosh and keeps a readiness flag. LoginFlow sets
 * the flag from the server's notification settings and then calls start or stop to match.
 */
package il.co.calrivia.maccabi_haifa.navigation;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.BaseLifecycleHandler;
import il.co.calrivia.maccabi_haifa.R;

public class PushFlow extends BaseLifecycleHandler {

    private static PushFlow instance;
    /**
     * Only stored and returned here; neither start nor stop consults it.
     */
    private boolean pushReady;

    private PushFlow(BaseApplication app) {
        super(app);
    }

    public static PushFlow getInstance(BaseApplication app) {
        if ( instance == null ) {
            instance = new PushFlow(app);
        }
        return instance;
    }

    public void start() {
        // The app id and the FCM sender id are read from string resources and set before
        // registration is requested.
        com.pushwoosh.Pushwoosh.getInstance().setAppId(appContext.getResources().getString(R.string.pushwoosh_app_id));
        com.pushwoosh.Pushwoosh.getInstance().setSenderId(appContext.getResources().getString(R.string.fcm_sender_id));
        com.pushwoosh.Pushwoosh.getInstance().registerForPushNotifications();
    }

    void stop() {
        com.pushwoosh.Pushwoosh.getInstance().unregisterForPushNotifications();
    }

    void setPushReady(boolean ready) {
        pushReady = ready;
    }

    public boolean isPushReady() {
        return pushReady;
    }

    @Override
    public void onActivityResumed() {
    }
}
