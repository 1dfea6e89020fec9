// Stand-in for the push SDK's request codes: the permission that guards an app's push broadcasts.
package com.pushwoosh.internal.request;

public class RequestCodes {
	private static final RequestCodes instance = new RequestCodes();

	public static RequestCodes get() {
		return instance;
	}

	public String getCode(String packageName) {
		return packageName + ".permission.PUSH_RECEIVE";
	}
}
