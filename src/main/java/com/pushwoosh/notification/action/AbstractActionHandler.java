/*
 * Gates every action handler on the app-wide preferences switch: handle returns early when
 * preferences are disabled and otherwise passes the message to the subclass's doHandle.
 */
package com.pushwoosh.notification.action;

import com.pushwoosh.core.AppState;
import com.pushwoosh.core.ServiceLocator;
import com.pushwoosh.notification.NotificationMessage;

public abstract class AbstractActionHandler implements ActionHandler
{
	private final AppState settings = ServiceLocator.appState();

	@Override
	public void handle(NotificationMessage message)
	{
		if (!settings.getPreferences()
					 .isEnabled())
		{
			return;
		}

		doHandle(message);
	}

	/**
	 * Runs only after the preferences check in handle has passed.
	 */
	protected abstract void doHandle(NotificationMessage message);
}
