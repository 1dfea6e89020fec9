/*
 * Handles GCM callbacks. For each message with non-empty extras it posts a notification whose tap
 * broadcasts those extras to a receiver, then it reports the message id to the app's GCM
 * registrar. Registration passes the new token to the same registrar. createIntent chooses
 * DeepLinkPushNotificationReceiver when buildDeepLink finds any UrlHandler.queryKeys key in the
 * extras, and PushNotificationReceiver otherwise. BasePushReceiver.activeCount is shared state: it
 * is stamped into the extras, used as the notification id, then incremented.
 */
package il.co.calrivia;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.UrlHandler;
import il.co.calrivia.push_notification_receivers.BasePushReceiver;
import il.co.calrivia.push_notification_receivers.DeepLinkPushNotificationReceiver;
import il.co.calrivia.push_notification_receivers.PushNotificationReceiver;
import il.co.calrivia.ui.Logger;

/**
 * {@link IntentService} responsible for handling GCM messages.
 */
public class PushGcmIntentService extends GCMBaseIntentService {

    public PushGcmIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    /**
     * Issues a notification to inform the user that server has sent a message.
     */
    private static void sendNotification(Context cxt, Bundle extras) {
        showNotification(cxt, extras, null);
    }

    private static String getMessage(Bundle extras) {
        // If neither "message" nor "msg" is present, the notification text is empty.
        String message = "";
        if (extras.containsKey("message")) {
            message = extras.getString("message");
        } else if (extras.containsKey("msg")){
            message = extras.getString("msg");
        }
        return message;
    }

    private static Intent createIntent(Context cxt, Bundle extras) {
        String deepLink = buildDeepLink(extras);
        Intent newIntent;
        if (!deepLink.isEmpty()) {
            newIntent = new Intent(cxt, DeepLinkPushNotificationReceiver.class);
            // This writes into the caller's Bundle, so the extras passed to onMessage are changed
            // too.
            extras.putString("deepLink", deepLink);
        }
        else {
            newIntent = new Intent(cxt, PushNotificationReceiver.class);
        }

        // This stores the same count that showNotification then uses as the notification id, so a
        // receiver can match the two.
        extras.putInt("key_notification_id_counter", BasePushReceiver.activeCount);
        newIntent.putExtra("bundle_key", extras);
        return newIntent;
    }

    private static String buildDeepLink(Bundle extras) {
        String[] keys = UrlHandler.queryKeys;
        StringBuilder deepLink = new StringBuilder();
        for (String key: keys) {
            if (extras.containsKey(key)){
                if (!deepLink.toString().contains("exampleapp://")) {
                    deepLink.append("exampleapp://?");
                }
                deepLink.append(key);
                deepLink.append("=");
                // Uri.encode escapes reserved characters and spaces, so a value cannot break the
                // query string.
                deepLink.append(Uri.encode(String.valueOf(extras.get(key))));
                deepLink.append("&");
            }
        }

        // drop the trailing separator
        int index = deepLink.lastIndexOf("&");
        // When no key matched, the builder is empty, and lastIndexOf gives -1, which equals
        // length()-1. Without the isEmpty check, deleteCharAt(-1) would throw.
        if (!deepLink.toString().isEmpty() && index == deepLink.length() - 1) {
            deepLink.deleteCharAt(index);
        }

        return deepLink.toString();
    }

    private static void showNotification(Context cxt, Bundle extras, NotificationCompat.Builder builder ) {
        Intent intent = createIntent(cxt, extras);

        // A request code from the current time usually differs per notification.
        // FLAG_UPDATE_CURRENT then updates only a matching PendingIntent and leaves earlier
        // notifications' extras intact.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(cxt, (int) System.currentTimeMillis(),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String message = getMessage(extras);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager = (NotificationManager) cxt
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // sendNotification always passes null, so a fresh builder is made for each message.
        if (builder == null) {
            builder = new NotificationCompat.Builder(cxt);
        }

        builder.setSmallIcon(R2.drawable.push_logo)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setColor(Color.BLACK)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(defaultSoundUri)
                .setContentText(message);

        builder.setContentIntent(pendingIntent);
        if (notificationManager != null) {
            notificationManager.notify(BasePushReceiver.activeCount, builder.build());
        }

        // The increment comes after notify, so the next message gets a new id and does not replace
        // this notification.
        BasePushReceiver.activeCount++;
    }

    @Override
    protected void onMessage(Context cxt, Intent intent) {
        Logger.flush();

        // msgId stays null when the intent has no extras, and handlePushMessage is still called
        // with it below.
        String msgId = null;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            msgId = extras.getString("msg_id");
            if (!extras.isEmpty()) {
                sendNotification(cxt, extras);
            } else {
                Logger.log("intent extras is empty - doing nothing..");
            }
        }

        BaseApplication.getInstance().createGcmRegistrar().handlePushMessage(msgId, true);
    }

    @Override
    protected void onRegistered(Context cxt, String regId) {
        Logger.log("onRegistered" + regId);
        BaseApplication app = BaseApplication.getInstance();
        // A newly issued registration id goes to the registrar created from the application
        // singleton.
        app.createGcmRegistrar().setToken(regId);
    }

    @Override
    protected void onUnregistered(Context cxt, String regId) {
        Logger.log("onUnregistered" + regId);
    }

    @Override
    protected void onError(Context cxt, String errorId) {
        Logger.log("onError" + errorId);
    }
}
