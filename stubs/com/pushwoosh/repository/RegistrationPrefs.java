// Stand-in for the push SDK's registration settings, kept in the first commit's preference classes:
// app id, sender id and registration id (the push token).
package com.pushwoosh.repository;

import android.content.SharedPreferences;

import com.pushwoosh.internal.prefs.StringPref;

public class RegistrationPrefs {
	private final StringPref appId;
	private final StringPref senderId;
	private final StringPref registrationId;

	RegistrationPrefs(SharedPreferences prefs) {
		appId = new StringPref(prefs, "app_id", null);
		senderId = new StringPref(prefs, "sender_id", null);
		registrationId = new StringPref(prefs, "registration_id", null);
	}

	public StringPref getAppId() {
		return appId;
	}

	public StringPref getSenderId() {
		return senderId;
	}

	public StringPref getRegistrationId() {
		return registrationId;
	}
}
