/*
 * On each token refresh, reads the current Firebase instance-ID token and passes it to the
 * application's GcmRegistrar, which MaccabiApplication supplies as its SwitchHandler.
 */
package il.co.calrivia.maccabi_haifa;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import il.co.calrivia.base.BaseApplication;

public class FireBaseTokenService extends FirebaseInstanceIdService {


    @Override
    public void onTokenRefresh() {
        // If the FirebaseInstanceId singleton is unavailable, the refresh is ignored and no token
        // is forwarded.
        if (FirebaseInstanceId.getInstance() != null) {
            // The refreshed token is passed to the GcmRegistrar returned by createGcmRegistrar.
            String newToken = FirebaseInstanceId.getInstance().getToken();
            BaseApplication.getInstance().createGcmRegistrar().setToken(newToken);
        }
    }
}
