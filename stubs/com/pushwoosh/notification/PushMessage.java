// Stand-in for the push SDK's tapped push as the app's extension gets it.
package com.pushwoosh.notification;

import android.os.Bundle;

public class PushMessage extends NotificationMessage {
	public PushMessage(Bundle extras) {
		super(extras);
	}

	public Bundle toBundle() {
		return getExtras();
	}
}
