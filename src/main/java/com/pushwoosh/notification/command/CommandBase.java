package com.pushwoosh.notification.command;

import android.os.Bundle;

import com.pushwoosh.notification.NotificationUtils;

abstract class CommandBase implements CommandHandler
{
	/**
	 * Final, so subclasses only ever see command bundles. Any other bundle always yields false.
	 */
	@Override
	public final boolean process(Bundle bundle)
	{
		if (NotificationUtils.isCommand(bundle))
		{
			String command = NotificationUtils.getCommand(bundle);
			return handleCommand(bundle, command);
		}

		return false;
	}

	/**
	 * Call only when {@link NotificationUtils#isCommand} returns true
	 * returns true if message was handled internally
	 */
	protected abstract boolean handleCommand(Bundle bundle, String command);
}
