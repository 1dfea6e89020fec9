/*
 * Keeps the Firebase push token and reports it to the server. onDetach fetches the token through
 * fetchToken, which stores it and, when it is non-empty, passes it to a listener that sends a
 * RegisterPushRequest with the device id. setToken later replaces the token and notifies that same
 * listener. handlePushMessage moves push-log sending onto the main thread, where registerDevice
 * sends a PushLogServerRequest. The static instance is shared until start clears it.
 */
package il.co.calrivia.managers;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.NotificationTypesResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.PushLogServerRequest;
import il.co.calrivia.server_requests.RegisterPushRequest;
import il.co.calrivia.ui.DeviceInfo;
import il.co.calrivia.ui.Logger;

public class GcmRegistrar extends BaseLifecycleHandler {

    private String token;
    protected static GcmRegistrar instance;
    private RegistrationListener listener;

    protected GcmRegistrar(BaseApplication app) {
        super(app);
    }

    public static GcmRegistrar getInstance(BaseApplication app) {
        if (instance == null) {
            instance = new GcmRegistrar(app);
        }

        return instance;
    }

    @Override
    public void start() {
        // Clearing the static reference makes the next getInstance call create a new registrar;
        // this object keeps its token and listener.
        instance = null;
    }

    /**
     * Returns the empty string instead of null when no token has been fetched.
     */
    String getConfig() {
        if(token == null) {
            return "";
        }

        return token;
    }

    public void setToken(String token) {
        this.token = token;
        if(listener != null) {
            listener.onGcmRegistered(token);
        }
    }

    /**
     * True only for a token that is neither null nor empty; fetchToken uses it to decide whether
     * to notify the listener now.
     */
    public boolean unregisterReceivers() {
        return token != null && !token.isEmpty();
    }

    /**
     * The listener is stored before the token is read, so a later setToken call also reaches it.
     * When getToken returns null or empty, the listener is not called here and waits for setToken.
     */
    private void fetchToken(RegistrationListener listener) {
        Logger.flush();
        this.listener = listener;
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        if (instanceId != null) {
            token = instanceId.getToken();
        }

        if(unregisterReceivers()) {
            listener.onGcmRegistered(token);
        }
    }

    void onDetach() {
        fetchToken((s)->sendTokenToServer(s));
    }

    /**
     * Only a successful response reaches onRegistrationResponse, which does nothing here and can
     * be overridden by a subclass; the result is always true.
     */
    private boolean sendTokenToServer(String token) {
        String deviceId = DeviceInfo.getDeviceId(appContext);
        RegisterPushRequest registerPushRequest = new RegisterPushRequest(token, deviceId, new TypedRequestSender() {

            @Override
            public void sendTyped(String message, BaseServerRequest request, BaseResponse response) {
                onRegistrationResponse((NotificationTypesResponse) response);
            }

            @Override
            public void send(String message, BaseServerRequest request, BaseResponse.ErrorInfo error) {

            }
        });
        appContext.createRequestManager().sendRequest(registerPushRequest);
        return true;
    }



    public void registerDevice(String token, boolean appRegistration) {
        if(token != null && !token.isEmpty()) {
            String deviceId = DeviceInfo.getDeviceId(appContext);
            PushLogServerRequest request = new PushLogServerRequest(token, deviceId, appRegistration, null);
            appContext.createRequestManager().sendRequest(request);
        }
    }

    /**
     * Called from a push service's worker thread; the push log is sent from the main thread.
     */
    public void handlePushMessage(String msgId, boolean received) {
        new Handler(Looper.getMainLooper()).post(() -> registerDevice(msgId, received));
    }

    protected void onRegistrationResponse(NotificationTypesResponse response) {

    }

    public interface RegistrationListener {
        void onGcmRegistered(String token);
    }
}
