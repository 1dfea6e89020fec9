/*
 * Returns true for bundles that NotificationUtils.isAlert does not accept.
 */
package com.pushwoosh.notification.command;

import android.os.Bundle;

import com.pushwoosh.notification.NotificationUtils;

class NonSilentFilter implements CommandHandler
{
	@Override
	public boolean process(Bundle message)
	{
		return !NotificationUtils.isAlert(message);
	}
}
