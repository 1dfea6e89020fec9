// Stand-in for the push SDK's repository module: the one RegistrationPrefs, made at start-up (SdkCore).
package com.pushwoosh.repository;

import android.content.SharedPreferences;

public class RepositoryModule {
	private static RegistrationPrefs registrationPrefs;

	public static void init(SharedPreferences prefs) {
		registrationPrefs = new RegistrationPrefs(prefs);
	}

	public static RegistrationPrefs getRegistrationPrefs() {
		return registrationPrefs;
	}
}
