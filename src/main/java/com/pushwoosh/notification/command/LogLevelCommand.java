/*
 * Handles the setLogLevel command by applying the level read from the bundle to the logger.
 */
package com.pushwoosh.notification.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.pushwoosh.core.LogState;
import com.pushwoosh.core.ServiceLocator;
import com.pushwoosh.notification.NotificationUtils;

class LogLevelCommand extends CommandBase
{
	/**
	 * Captured once at construction, so this handler keeps the same LogState instance afterwards.
	 */
	private final LogState settings = ServiceLocator.logState();

	@Override
	protected boolean handleCommand(Bundle bundle, String command)
	{
		if (TextUtils.equals("setLogLevel", command))
		{
			String newLevel = NotificationUtils.getLogLevel(bundle);
			settings.getLogger().setLevel(newLevel);
			// Reports the command as handled whatever level string was supplied.
			return true;
		}

		return false;
	}
}
