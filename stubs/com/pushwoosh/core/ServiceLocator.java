// Stand-in for the push SDK's service locator: the settings and stores the start-up (SdkCore) makes
// from the SDK's preferences.
package com.pushwoosh.core;

import android.content.SharedPreferences;

public class ServiceLocator {
	private static SharedPreferences preferences;
	private static AppState appState;
	private static BadgeStorage badgeStorage;
	private static LogState logState;

	public static void init(SharedPreferences prefs) {
		preferences = prefs;
		appState = new AppState(prefs);
		badgeStorage = new BadgeStorage(prefs);
		logState = new LogState();
	}

	public static SharedPreferences preferences() {
		return preferences;
	}

	public static AppState appState() {
		return appState;
	}

	public static BadgeStorage badgeStorage() {
		return badgeStorage;
	}

	public static LogState logState() {
		return logState;
	}
}
