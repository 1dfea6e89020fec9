// Stand-in for the push SDK's logger (the SDK's core is not in the tree and not served): writes to android.util.Log,
// from the level set by the setLogLevel command (LogState.getLogger().setLevel) up.
package com.pushwoosh.internal.utils;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Logger {
	private static final String TAG = "Pushwoosh";
	// Log.VERBOSE (2) to Log.ERROR (6), then one above all
	private static final List<String> LEVELS = Arrays.asList("VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "NONE");
	private static volatile int level = Log.INFO;

	/** An unknown level name leaves the level as it is. */
	public void setLevel(String name) {
		int index = LEVELS.indexOf(name == null ? "" : name.toUpperCase());
		if (index >= 0)
			level = Log.VERBOSE + index;
	}

	public static String getLevel() {
		return LEVELS.get(level - Log.VERBOSE);
	}

	public static void debug(String tag, String message) {
		if (level <= Log.DEBUG)
			Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		if (level <= Log.INFO)
			Log.i(tag, message);
	}

	public static void error(String message) {
		error(TAG, message, null);
	}

	public static void error(String tag, String message) {
		error(tag, message, null);
	}

	public static void error(String tag, String message, Throwable e) {
		if (level <= Log.ERROR)
			Log.e(tag, message, e);
	}

	public static void exception(Throwable e) {
		error(TAG, e.getMessage() == null ? e.toString() : e.getMessage(), e);
	}
}
