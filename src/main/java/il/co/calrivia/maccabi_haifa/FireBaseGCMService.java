/*
 * Routes each incoming Firebase message one of two ways. A message with no notification part but a
 * data map has its data copied key by key into a Bundle and passed to
 * PushWooshNotificationService.handleMessage. Any other message is flattened by buildMessageBundle
 * and handed to a NotificationBuilder, together with the app's primary color.
 */
package il.co.calrivia.maccabi_haifa;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import il.co.calrivia.ui.NotificationBuilder;

import java.util.Map;

public class FireBaseGCMService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A null message is dropped here, so the later getNotification and getData calls never run
        // on null.
        if (remoteMessage == null)
            return;

        // data-only messages are handed to Pushwoosh
        if (remoteMessage.getNotification() == null && remoteMessage.getData() != null){
            // Every data value is put as a String under its own key, so the bundle mirrors the
            // data map exactly.
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            PushWooshNotificationService service = new PushWooshNotificationService();
            service.handleMessage(bundle);
            return;

        }

        Bundle messageBundle = buildMessageBundle(remoteMessage);
        // Only the constructor is called and the instance is not kept, so any effect of building
        // the notification comes from that constructor.
        new NotificationBuilder(getApplicationContext(), messageBundle, getApplication().getResources().getColor(R.color.primary_color));
    }

    /**
     * Stores the notification body under "message" and then copies every data entry over it, so a
     * data key named "message" replaces the body. The result is empty when there is no
     * notification part, which reaches here only if the data map is also null.
     */
    private Bundle buildMessageBundle(RemoteMessage remoteMessage){
        Bundle result = new Bundle();
        if (remoteMessage.getNotification() != null) {
            if (remoteMessage.getNotification().getBody() != null)
                result.putString("message", remoteMessage.getNotification().getBody());
            if (remoteMessage.getData() != null) {
                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                    result.putString(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }
}
