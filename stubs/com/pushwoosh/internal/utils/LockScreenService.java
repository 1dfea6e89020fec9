// Stand-in for the push SDK's lock-screen service: runs a view's work on the main thread.
package com.pushwoosh.internal.utils;

import android.os.Handler;
import android.os.Looper;

public class LockScreenService {
	public static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
