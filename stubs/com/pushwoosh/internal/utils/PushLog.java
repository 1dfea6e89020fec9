// Stand-in for the push SDK's error log (the SDK's core is not in the tree): hands on to Logger.
package com.pushwoosh.internal.utils;

public class PushLog {
	public static void error(String message) {
		Logger.error(message);
	}

	public static void error(Throwable e) {
		Logger.exception(e);
	}

	public static void error(String message, Throwable e) {
		Logger.error("PushLog", message, e);
	}
}
