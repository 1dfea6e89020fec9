/*
 * Rebroadcasts silent pushes to the app and marks every bundle with the current push type. It
 * never reports a bundle as handled.
 */
package com.pushwoosh.notification.command;

import android.content.Intent;
import android.os.Bundle;

import com.pushwoosh.internal.platform.Platform;
import com.pushwoosh.internal.platform.app.PushConstants;
import com.pushwoosh.internal.request.RequestCodes;
import com.pushwoosh.notification.NotificationUtils;

class SilentPushBroadcaster implements CommandHandler
{
	private void sendBroadcast(Bundle bundle)
	{
		final String packageName = Platform.getConfig()
										   .getAppPackage();

		Intent receiveIntent = new Intent();
		// The action is scoped to the app package, for example a package p gets
		// "p.action.SILENT_PUSH_RECEIVE".
		receiveIntent.setAction(packageName + ".action.SILENT_PUSH_RECEIVE");
		receiveIntent.putExtras(bundle);
		// Besides all original extras, the data JSON is added as a single string extra.
		receiveIntent.putExtra("pw_data_json_string", NotificationUtils.getDataJson(bundle)
																		.toString());
		Platform.getBroadcaster()
				.send(receiveIntent, RequestCodes.get()
												 .getCode(packageName));
	}

	@Override
	public boolean process(Bundle bundle)
	{
		if (NotificationUtils.isSilent(bundle))
		{
			sendBroadcast(bundle);
		}

		// Runs for every bundle, silent or not, so later handlers see the push type.
		NotificationUtils.markPushType(bundle, PushConstants.getMessageType());

		// Always false, so this handler never reports a bundle as handled.
		return false;
	}
}
