// Stand-in for the push SDK's (obfuscated) system services that the open chain calls.
package com.pushwoosh.internal.h;

import android.content.Context;
import android.content.pm.PackageManager;

public final class b {
	public PackageManager g() {
		Context context = a_2.g();
		return context == null ? null : context.getPackageManager();
	}
}
