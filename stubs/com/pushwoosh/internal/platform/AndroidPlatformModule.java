// Stand-in for the push SDK's platform module: finds the application of the running process, as no
// caller hands the SDK a context.
package com.pushwoosh.internal.platform;

import android.content.Context;

import com.pushwoosh.internal.utils.Logger;

public class AndroidPlatformModule {
	/** ActivityThread.currentApplication(), or null before the application exists. */
	public static Context getApplicationContext() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			Logger.exception(e);
			return null;
		}
	}
}
