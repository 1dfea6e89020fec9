/*
 * Pushwoosh extension that decides what happens when a push message opens the app. In the
 * background or closed state, the default Pushwoosh activity start is used. In the foreground, the
 * push's deep link is built from the message bundle and used to select a matching MainActivity
 * tab. The link is then passed to the application's URL handler.
 */
package il.co.calrivia.maccabi_haifa;

import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.ui.NotificationBuilder;

public class PushWooshNotificationService extends NotificationServiceExtension {

    @Override
    protected void startActivityForPushMessage(PushMessage message) {
        BaseApplication.AppState currentState = BaseApplication.getAppState(getApplicationContext());
        // Any AppState value not listed falls through the switch, and nothing is opened.
        switch (currentState) {
            case BACKGROUND:
            case CLOSED:
                super.startActivityForPushMessage(message);
                break;
            case FOREGROUND:
                handleDeepLink(message);
                break;
        }
    }

    private void handleDeepLink(PushMessage message) {
        int menuItemId = 0;
        String deepLink = NotificationBuilder.buildDeepLink(message.toBundle());
        // Matching is by substring, and news is checked first. For example, a link containing
        // "article" selects the news tab, and one containing "games" selects the games table. A
        // link containing both "news" and "games" selects news. If nothing matches, menuItemId
        // stays 0 and no tab is selected.
        if (deepLink.contains("news") || deepLink.contains("article"))
            menuItemId = R.id.navigation_news;
        else if (deepLink.contains("gameArea") || deepLink.contains("games"))
            menuItemId = R.id.navigation_games_table;
        Object currentActivity = BaseApplication.getInstance().getCurrentActivity();
        // The tab is switched only when the current activity is a MainActivity, and selectNavItem
        // is called with false as its second argument.
        if (menuItemId != 0 && currentActivity instanceof MainActivity)
            ((MainActivity) currentActivity).selectNavItem(menuItemId, false);

        BaseApplication app = BaseApplication.getInstance();
        deepLink = NotificationBuilder.buildDeepLink(message.toBundle());
        // The URL handler is called only for a non-empty link, with options created by
        // createOptions(true).
        if (!deepLink.isEmpty()) {
            app.createUrlHandler().handleUrl(deepLink, app.createUrlHandler()
                    .createOptions(true));
        }
    }
}
