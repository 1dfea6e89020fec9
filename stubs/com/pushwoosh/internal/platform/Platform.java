// Stand-in for the push SDK's platform access: context, notification manager, package and broadcasts of
// the running application (one instance answers as system services, config and broadcaster).
package com.pushwoosh.internal.platform;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

public class Platform {
	private static final Platform instance = new Platform();

	public static Context getContext() {
		return AndroidPlatformModule.getApplicationContext();
	}

	public static Platform getSystemServices() {
		return instance;
	}

	public static Platform getConfig() {
		return instance;
	}

	public static Platform getBroadcaster() {
		return instance;
	}

	public NotificationManager getNotificationManager() {
		Context context = getContext();
		return context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public String getAppPackage() {
		Context context = getContext();
		return context == null ? null : context.getPackageName();
	}

	/** Sends to the app's own receivers that hold permission. */
	public void send(Intent intent, String permission) {
		Context context = getContext();
		if (context == null)
			return;
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent, permission);
	}
}
