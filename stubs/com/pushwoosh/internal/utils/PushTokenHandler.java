// Stand-in for the push SDK's token handler: keeps the token the registrar fetched as the registration id.
package com.pushwoosh.internal.utils;

import com.pushwoosh.repository.RepositoryModule;

public class PushTokenHandler {
	public static void onTokenReceived(String token) {
		RepositoryModule.getRegistrationPrefs().getRegistrationId().setValue(token);
	}
}
