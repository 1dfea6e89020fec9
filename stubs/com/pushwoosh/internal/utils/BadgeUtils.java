// Stand-in for the push SDK's badge helper: clearing the badge sets the badge counter back to 0.
package com.pushwoosh.internal.utils;

import com.pushwoosh.core.ServiceLocator;

public class BadgeUtils {
	public static void clear() {
		ServiceLocator.appState().getBadgeCounter().set(0);
	}
}
