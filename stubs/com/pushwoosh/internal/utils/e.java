// Stand-in for the push SDK's (obfuscated) error log that the open chain calls: hands on to Logger.
package com.pushwoosh.internal.utils;

public final class e {
	public static void a(String message) {
		Logger.error(message);
	}

	public static void a(String message, Throwable error) {
		Logger.error("Push", message, error);
	}
}
