// Stand-in for the push SDK's FCM set-up: starts the Firebase app (stubs/com/google/firebase) for this application.
package com.pushwoosh.internal.fcm;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.pushwoosh.internal.platform.AndroidPlatformModule;

public class FcmInitializer {
	public void initialize() {
		Context context = AndroidPlatformModule.getApplicationContext();
		if (context != null)
			FirebaseApp.initializeApp(context);
	}
}
