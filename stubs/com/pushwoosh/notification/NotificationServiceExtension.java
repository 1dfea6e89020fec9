// Stand-in for the push SDK's service extension, which the app subclasses (PushWooshNotificationService).
// handleMessage runs a received push through every command handler (all of them, whatever the others
// answer) and, unless one handled it, through the action chain (rich media, show, status). A tap
// (NotificationOpenReceiver) calls startActivityForPushMessage, then the open chain (notification/d/b).
package com.pushwoosh.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pushwoosh.SdkCore;
import com.pushwoosh.internal.platform.AndroidPlatformModule;
import com.pushwoosh.notification.action.ActionHandler;
import com.pushwoosh.notification.action.ActionRegistry;
import com.pushwoosh.notification.command.CommandHandler;
import com.pushwoosh.notification.command.CommandRegistry;
import com.pushwoosh.notification.d.b.a_2;
import com.pushwoosh.notification.d.b.b_2;

import java.util.Iterator;

public class NotificationServiceExtension {
	public void handleMessage(Bundle bundle) {
		SdkCore.getInstance();
		boolean handled = false;
		for (CommandHandler handler : CommandRegistry.getHandlers())
			handled = handler.process(bundle) || handled;
		if (handled)
			return;
		NotificationMessage message = new NotificationMessage(bundle);
		for (ActionHandler handler : ActionRegistry.getHandlers())
			handler.handle(message);
	}

	void handleNotification(Bundle bundle) {
		SdkCore.getInstance();
		startActivityForPushMessage(new PushMessage(bundle));
		for (Iterator<b_2> handlers = a_2.b().a(); handlers.hasNext(); )
			handlers.next().a(bundle);
	}

	/** Opens the app. */
	protected void startActivityForPushMessage(PushMessage message) {
		Context context = getApplicationContext();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null)
			context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	protected Context getApplicationContext() {
		return AndroidPlatformModule.getApplicationContext();
	}
}
