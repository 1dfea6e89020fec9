/*
 * Base receiver for notification actions. It reads the extras bundle, reports the message id
 * through the GCM registrar, and lets the subclass react according to whether the app is in the
 * foreground, the background or closed. It then cancels the notification and closes system
 * dialogs.
 */
package il.co.calrivia.push_notification_receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import il.co.calrivia.base.BaseApplication;

public abstract class BasePushReceiver extends BroadcastReceiver {

    public static int activeCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        BaseApplication.AppState state = BaseApplication.getAppState(context);
        BaseApplication app = BaseApplication.getInstance();
        Bundle notificationBundle = intent.getBundleExtra("bundle_key");
        // Requires the intent to carry a bundle under bundle_key.
        String messageId = notificationBundle.getString("msg_id");

        app.createGcmRegistrar().registerDevice(messageId, false);

        // A missing key_action_click counts as a click, so the subclass handler runs by default.
        if (notificationBundle.getBoolean("key_action_click", true)) {
            handleNotification(app, notificationBundle, state);
        }

        NotificationManager nMgr = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Only a bundle that carries the notification id can cancel it; that id must match the one
        // used when the notification was posted.
        if (notificationBundle.containsKey("key_notification_id_counter")) {
            // remove notification from notification bar and close it's popup
            if (nMgr != null) {
                nMgr.cancel(notificationBundle.getInt("key_notification_id_counter"));
            }
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }

        --activeCount;
    }

    protected abstract void handleNotification(BaseApplication app, Bundle notificationBundle, BaseApplication.AppState state);

    /**
     * Relaunches the app with an empty extras bundle and the parsed link as its URI.
     */
    void openDeepLink(String deepLink) {
        BaseApplication.getInstance().relaunchApp(new Bundle(), Uri.parse(deepLink));
    }
}
