// Stand-in for the push SDK's listener of registration results.
package com.pushwoosh.notification;

public interface PushRegistrationListener {
	void onRegisterFailed(String error);

	void onUnregistered(String registrationId);

	void onUnregisterFailed(String error);
}
