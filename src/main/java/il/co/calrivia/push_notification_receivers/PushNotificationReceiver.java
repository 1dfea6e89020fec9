package il.co.calrivia.push_notification_receivers;

import android.os.Bundle;

import il.co.calrivia.base.BaseApplication;

/**
 * Does nothing for a tap while the app is in the foreground; in the background or closed state it
 * relaunches the app with an empty deep link.
 */
public class PushNotificationReceiver extends BasePushReceiver {
    @Override
    protected void handleNotification(BaseApplication app, Bundle notificationBundle, BaseApplication.AppState state) {
        switch (state){
            case FOREGROUND: break;
            case BACKGROUND:
            case CLOSED:
                openDeepLink("");
            break;
        }
    }
}
