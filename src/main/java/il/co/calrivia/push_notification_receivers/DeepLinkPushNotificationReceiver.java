/*
 * Routes a notification's deepLink extra. In the foreground the app's URL handler opens it in
 * place; in the background or closed state the app is relaunched with the link.
 */
package il.co.calrivia.push_notification_receivers;

import android.os.Bundle;

import il.co.calrivia.base.BaseApplication;

public class DeepLinkPushNotificationReceiver extends BasePushReceiver {
    @Override
    protected void handleNotification(BaseApplication app, Bundle bundle, BaseApplication.AppState state) {
        String deepLink = bundle.getString("deepLink");

        switch (state){
            case FOREGROUND:
                app.createUrlHandler().handleUrl(deepLink, app.createUrlHandler().createOptions(true));
            break;

            case BACKGROUND:
            case CLOSED:
                openDeepLink(deepLink);
            break;
        }
    }
}
