// Stand-in for the push SDK's logger (the SDK's core is not in the tree and not served): writes to android.util.Log.
package com.pushwoosh.internal.utils;

import android.util.Log;

public class Logger {
	private static final String TAG = "Pushwoosh";

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void exception(Throwable e) {
		Log.e(TAG, e.getMessage() == null ? e.toString() : e.getMessage(), e);
	}
}
