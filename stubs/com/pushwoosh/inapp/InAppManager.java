// Stand-in for the push SDK's in-app manager: tracking a rich media page queues it with the pending events.
package com.pushwoosh.inapp;

import com.pushwoosh.PushwooshPlatform;

public class InAppManager {
	private static final InAppManager instance = new InAppManager();

	public static InAppManager getInstance() {
		return instance;
	}

	public void trackRichMedia(String code) {
		PushwooshPlatform.getInstance().getEventRepository().add("richMedia", code);
	}
}
