// Stand-in for the push SDK's argument checks.
package com.pushwoosh.internal.platform.checks;

import android.text.TextUtils;

public class Checks {
	public static void checkValue(String value, String name) {
		if (TextUtils.isEmpty(value))
			throw new IllegalArgumentException(name + " is empty");
	}
}
