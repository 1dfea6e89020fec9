/*
 * Implements push registration on Firebase by forwarding each call to a RegistrationWorker that
 * start creates, so start must run before the other methods. register only checks ids and the
 * receive permission on the caller's thread; fetchToken and unregister run Firebase calls on the
 * SDK task executor and report to the registration listener from SdkCore.
 */
package com.pushwoosh.internal.registrar;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pushwoosh.SdkCore;
import com.pushwoosh.internal.fcm.FcmInitializer;
import com.pushwoosh.internal.platform.AndroidPlatformModule;
import com.pushwoosh.internal.platform.checks.Checks;
import com.pushwoosh.internal.utils.Logger;
import com.pushwoosh.internal.utils.PushTokenHandler;
import com.pushwoosh.internal.utils.TaskExecutor;
import com.pushwoosh.notification.PushRegistrationListener;
import com.pushwoosh.repository.RegistrationPrefs;
import com.pushwoosh.repository.RepositoryModule;

public class PushRegistrarImpl implements PushRegistrar {

    private RegistrationWorker worker;

    @Override
    public void start() {
        new FcmInitializer().initialize();

        worker = new RegistrationWorker();
    }

    @Override
    public void register(String appId) {
        worker.register(appId);
    }

    @Override
    public void fetchToken() {
        worker.fetchToken();
    }

    @Override
    public void unregister() {
        worker.unregister();
    }

    static class RegistrationWorker {

        private final Context context;
        private final TaskExecutor taskRunner;
        /**
         * Holds the stored sender id read by register and the registration id reported by
         * unregister; package-private, unlike the other fields.
         */
        final RegistrationPrefs config;

        /**
         * Context, executor and prefs are taken from global singletons once, when start builds the
         * worker.
         */
        private RegistrationWorker() {
            context = AndroidPlatformModule.getApplicationContext();
            taskRunner = SdkCore.getInstance().getTaskExecutor();
            config = RepositoryModule.getRegistrationPrefs();
        }

        // Fails fast when the manifest does not declare the C2DM receive permission
        private static void verifyPermission(Context context) {
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPermissionInfo("com.google.android.c2dm.permission.RECEIVE", PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException nnfe) {
                // Turns the checked lookup failure into an unchecked exception, which register
                // lets propagate to its caller.
                throw new IllegalStateException("Application does not define permission com.google.android.c2dm.permission.RECEIVE");
            }
        }

        void fetchToken() {
            taskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    PushRegistrationListener listener = SdkCore.getInstance().getRegistrationListener();
                    // A null token is only logged and the listener hears nothing; only an
                    // IllegalStateException from Firebase triggers onRegisterFailed, with an empty
                    // message.
                    try {
                        String token = FirebaseInstanceId.getInstance().getToken();
                        if (token != null) {
                            Logger.info("PushRegistrarFCM", "FCM token is " + token);
                            PushTokenHandler.onTokenReceived(token);
                        } else {
                            Logger.info("PushRegistrarFCM", "FCM token is empty");
                        }
                    } catch (IllegalStateException e) {
                        Logger.error("PushRegistrarFCM", "FCM registration error: Failed to retrieve token. Is firebase configured correctly?");
                        listener.onRegisterFailed("");
                    }
                }
            });
        }

        void register(String appId) {
            // The sender id comes from the registration prefs, not from the caller; both ids go
            // through Checks.checkValue before the context check.
            String senderId = config.getSenderId().getValue();
            Checks.checkValue(appId, "mAppId");
            Checks.checkValue(senderId, "mSenderId");

            // A null context logs and returns quietly, skipping the permission check; a present
            // context with the permission missing throws instead.
            if (context == null) {
                Logger.error("Incorrect state of app. Context is null");
                return;
            }
            verifyPermission(context);
        }

        void unregister() {
            taskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    PushRegistrationListener listener = SdkCore.getInstance().getRegistrationListener();
                    try {
                        FirebaseInstanceId.getInstance().deleteInstanceId();
                        Logger.debug("PushRegistrarFCM", "Fcm deregistration success");
                        // Reports the registration id still held in config after the instance id
                        // is deleted; this code does not clear it.
                        listener.onUnregistered(config.getRegistrationId().getValue());
                    } catch (Exception ex) {
                        Logger.error("PushRegistrarFCM", "Fcm deregstration error", ex);
                        // Any exception, not just IllegalStateException, is reported, with its
                        // message as the failure reason.
                        listener.onUnregisterFailed(ex.getMessage());
                    }
                }
            });
        }
    }

}
