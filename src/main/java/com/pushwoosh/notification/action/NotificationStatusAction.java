/*
 * Reports non-local notification messages as opened to the platform's event repository, keyed by
 * message id.
 */
package com.pushwoosh.notification.action;

import com.pushwoosh.PushwooshPlatform;
import com.pushwoosh.notification.NotificationMessage;
import com.pushwoosh.notification.handlers.NotificationListener;

/**
 * Does not extend AbstractActionHandler, so it runs whether or not preferences are enabled.
 */
class NotificationStatusAction implements NotificationListener, ActionHandler
{
	@Override
	public void handle(NotificationMessage message)
	{
		if (message.isLocal())
		{
			return;
		}

		PushwooshPlatform.getInstance()
						 .getEventRepository()
						 .markOpened(message.getMessageId());
	}
}
