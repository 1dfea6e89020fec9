/*
 * Single-method contract for reacting to an incoming notification message.
 */
package com.pushwoosh.notification.action;

import com.pushwoosh.notification.NotificationMessage;

@FunctionalInterface
public interface ActionHandler
{
	void handle(NotificationMessage message);
}
