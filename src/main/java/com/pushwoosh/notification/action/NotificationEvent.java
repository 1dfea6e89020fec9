/*
 * Immutable record of a shown notification, holding its id, tag and message, posted through Events
 * once the notification has been displayed.
 */
package com.pushwoosh.notification.action;

import com.pushwoosh.internal.event.Event;
import com.pushwoosh.notification.NotificationMessage;

public class NotificationEvent implements Event
{
	private final int id;
	private final String tag;
	private final NotificationMessage notification;

	NotificationEvent(int id, String tag, NotificationMessage notification)
	{
		this.id = id;
		this.tag = tag;
		this.notification = notification;
	}
}
