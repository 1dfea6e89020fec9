// Stand-in for the push SDK's push constants: the type every received push is marked with.
package com.pushwoosh.internal.platform.app;

public class PushConstants {
	public static String getMessageType() {
		return "fcm";
	}
}
