// Stand-in for the push SDK's facade that the app calls (navigation/PushFlow); registration failures go to the
// registration listener.
package com.pushwoosh;

import com.pushwoosh.repository.RepositoryModule;

public class Pushwoosh {
	private static final Pushwoosh instance = new Pushwoosh();

	public static Pushwoosh getInstance() {
		SdkCore.getInstance();
		return instance;
	}

	public void setAppId(String appId) {
		RepositoryModule.getRegistrationPrefs().getAppId().setValue(appId);
	}

	public void setSenderId(String senderId) {
		RepositoryModule.getRegistrationPrefs().getSenderId().setValue(senderId);
	}

	public void registerForPushNotifications() {
		SdkCore core = SdkCore.getInstance();
		try {
			core.getRegistrar().register(RepositoryModule.getRegistrationPrefs().getAppId().getValue());
		} catch (RuntimeException e) {
			core.onRegisterFailed(e.getMessage());
			return;
		}
		core.getRegistrar().fetchToken();
	}

	public void unregisterForPushNotifications() {
		SdkCore.getInstance().getRegistrar().unregister();
	}
}
