// Stand-in for the push SDK's (obfuscated) settings provider that the open chain calls.
package com.pushwoosh.a;

public final class p {
	public static h a() {
		return new h();
	}
}
