// Stand-in for the push SDK's notification builder: the notification of a push, and the intent its tap broadcasts.
package com.pushwoosh.notification;

import android.app.Notification;
import android.content.Intent;

public interface NotificationBuilder {
	/** Null shows nothing. */
	Notification build(NotificationMessage message);

	Intent getIntent(NotificationMessage message);
}
