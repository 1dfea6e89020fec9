// Stand-in for the push SDK's (obfuscated) platform access that the open chain calls: the context, and
// through a() the package manager.
package com.pushwoosh.internal.h;

import android.content.Context;

import com.pushwoosh.internal.platform.AndroidPlatformModule;

public final class a_2 {
	public static Context g() {
		return AndroidPlatformModule.getApplicationContext();
	}

	public static b a() {
		return new b();
	}
}
