/*
 * Shows a push notification from a message bundle as soon as it is constructed. An empty bundle
 * shows nothing. Otherwise dispatchNotification builds a broadcast intent, adding a deep link when
 * known query keys are present, wraps it in a PendingIntent and picks the message text. It posts
 * through a notification channel on Android O and later, and through the compat builder before
 * that. The static BasePushReceiver.activeCount serves as the notification id and goes up after
 * each post, and the device is re-registered with the GCM registrar after every call, whether or
 * not anything was shown.
 */
package il.co.calrivia.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import il.co.calrivia.R2;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.managers.UrlHandler;
import il.co.calrivia.push_notification_receivers.BasePushReceiver;
import il.co.calrivia.push_notification_receivers.DeepLinkPushNotificationReceiver;
import il.co.calrivia.push_notification_receivers.PushNotificationReceiver;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBuilder {

    public NotificationBuilder(Context context, Bundle extras, int colorCode) {
        showNotification(context, extras, colorCode);
    }


    /**
     * "message" wins over "msg", and a bundle with neither yields an empty string.
     */
    private static String extractMessage(Bundle data) {
        String messageTxt = "";
        if (data.containsKey("message")) {
            messageTxt = data.getString("message");
        } else if (data.containsKey("msg")) {
            messageTxt = data.getString("msg");
        }
        return messageTxt;
    }

    /**
     * Mutates the given bundle: the deep link, when non-empty, and the current activeCount are
     * added before the bundle is nested under "bundle_key". A non-empty deep link routes the tap
     * to DeepLinkPushNotificationReceiver; otherwise it goes to PushNotificationReceiver.
     */
    private static Intent buildIntent(Context context, Bundle dataToPass) {
        Intent intent;
        String deepLink = buildDeepLink(dataToPass);
        if (!deepLink.isEmpty()) {
            intent = new Intent(context, DeepLinkPushNotificationReceiver.class);
            dataToPass.putString("deepLink", deepLink);
        } else {
            intent = new Intent(context, PushNotificationReceiver.class);
        }
        // Read before dispatchNotification increments activeCount, so it equals the id the
        // notification is posted with.
        dataToPass.putInt("key_notification_id_counter", BasePushReceiver.activeCount);
        intent.putExtra("bundle_key", dataToPass);
        return intent;
    }

    public static String buildDeepLink(Bundle dataToPass) {
        String[] knownParams = UrlHandler.queryKeys;
        StringBuilder deepLink = new StringBuilder();
        if (dataToPass.containsKey("PUSH_RECEIVE_EVENT")) {
            JSONObject payloadObj = JsonUtils.parseObject(dataToPass.getString("PUSH_RECEIVE_EVENT"));
            for (String parsedKey : knownParams) {
                // A fresh key iterator is taken for each known parameter, and break stops at the
                // first match, so each parameter is appended at most once.
                Iterator<String> keys = payloadObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.equals(parsedKey)) {
                        // The scheme prefix is added once, just before the first parameter.
                        if (!deepLink.toString().contains("exampleapp://")) {
                            deepLink.append("exampleapp://?");
                        }
                        try {
                            deepLink.append(parsedKey).append("=").append(Uri.encode(payloadObj.getString(key))).append("&");
                            break;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        } else {
            for (String knownParam : knownParams) {
                if (dataToPass.containsKey(knownParam)) {
                    if (!deepLink.toString().contains("exampleapp://")) {
                        deepLink.append("exampleapp://?");
                    }
                    // Bundle values of any type become text through String.valueOf before
                    // encoding, so an int 7 becomes "7".
                    deepLink.append(knownParam).append("=").append(Uri.encode(String.valueOf(dataToPass.get(knownParam)))).append("&");
                }
            }

        }
        // Drops the trailing "&" left by the last appended pair.
        int lastIndex = deepLink.lastIndexOf("&");
        if (!deepLink.toString().isEmpty() && lastIndex == deepLink.length() - 1) {
            deepLink.deleteCharAt(lastIndex);
        }
        return deepLink.toString();
    }

    private void showNotification(Context context, Bundle extras, int colorCode) {
        String id = "";
        // A missing msg_id leaves the id as "", which is still passed to registerDevice.
        if(extras.containsKey("msg_id")) {
            id = extras.getString("msg_id");
        }
        if (!extras.isEmpty()) {
            showNotificationInternal(context, extras, colorCode);
        } else {
            Logger.log("intent extras is empty - doing nothing..");
        }
        BaseApplication.getInstance().createGcmRegistrar().registerDevice(id, true);
    }

    private void showNotificationInternal(Context context, Bundle extras, int colorCode) {
        dispatchNotification(context, extras, colorCode);
    }

    private void dispatchNotification(Context context, Bundle extras, int colorCode) {

        Intent onClickIntent = buildIntent(context, extras);
        // The request code is the current time truncated to int, so successive notifications get
        // separate PendingIntents instead of overwriting one another's extras; FLAG_UPDATE_CURRENT
        // refreshes the extras if two codes coincide.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String messageTxt = extractMessage(extras);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notifyChannel(context, messageTxt, pendingIntent, colorCode);
        else {
            notifyLegacy(context, messageTxt, pendingIntent, colorCode);
        }
        // Incrementing after the post means the next notification uses a new id instead of
        // replacing this one.
        BasePushReceiver.activeCount++;
    }

    /**
     * With no channel on this path, the sound is set on the notification itself.
     */
    private void notifyLegacy(Context context, String messageTxt, PendingIntent pendingIntent, int colorCode) {// if android version is lower than OREO
        Uri soundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder bld = new NotificationCompat.Builder(context);

        bld
                .setAutoCancel(true)
                .setSmallIcon(R2.drawable.push_logo)
                .setContentTitle(context.getString(R2.StringIds.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageTxt))
                .setColor(colorCode)
                .setSound(soundURI).setContentText(messageTxt);
        bld.setContentIntent(pendingIntent);
        notificationManager.notify(BasePushReceiver.activeCount, bld.build());
    }

    private void notifyChannel(Context context, String messageTxt, PendingIntent pendingIntent, int colorCode) {// if android version is OREO and above
        // The channel id is the text of the framework constant android.R.attr.id, so every
        // notification uses the same channel.
        int channelId = android.R.attr.id;
        NotificationManager notificationManager = createChannel(context, channelId);
        Notification.Builder builder = new Notification.Builder(context, String.valueOf(channelId));
        Notification.BigTextStyle style = new Notification.BigTextStyle().bigText(messageTxt);

        builder.setAutoCancel(true)
                .setSmallIcon(R2.drawable.push_logo)
                .setContentTitle(context.getString(R2.StringIds.app_name))
                .setContentText(messageTxt)
                .setStyle(style)
                .setChannelId(String.valueOf(channelId))
                .setColor(colorCode);
        builder.setContentIntent(pendingIntent);
        notificationManager.notify(BasePushReceiver.activeCount, builder.build());

    }


    /**
     * Runs before every channel post with the same id, and gives the channel default importance,
     * the default notification sound, lights and a green light color.
     */
    private NotificationManager createChannel(Context context, int channelId) {
        Uri soundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(channelId), "main", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("הודעות");
        notificationChannel.enableLights(true);
        notificationChannel.setSound(soundURI, null);
        notificationChannel.setLightColor(Color.GREEN);
        notificationManager.createNotificationChannel(notificationChannel);
        return notificationManager;
    }


}
