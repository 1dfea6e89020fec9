// Stand-in for the push SDK's facade that the app calls (navigation/PushFlow): a(appId), b(senderId),
// d() registers for pushes, e() unregisters; failures go to the registration listener.
package com.pushwoosh;

import com.pushwoosh.repository.RepositoryModule;

public class b_2 {
	private static final b_2 instance = new b_2();

	public static b_2 a() {
		SdkCore.getInstance();
		return instance;
	}

	public void a(String appId) {
		RepositoryModule.getRegistrationPrefs().getAppId().setValue(appId);
	}

	public void b(String senderId) {
		RepositoryModule.getRegistrationPrefs().getSenderId().setValue(senderId);
	}

	public void d() {
		SdkCore core = SdkCore.getInstance();
		try {
			core.getRegistrar().register(RepositoryModule.getRegistrationPrefs().getAppId().getValue());
		} catch (RuntimeException e) {
			core.onRegisterFailed(e.getMessage());
			return;
		}
		core.getRegistrar().fetchToken();
	}

	public void e() {
		SdkCore.getInstance().getRegistrar().unregister();
	}
}
