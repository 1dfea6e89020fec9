/*
 * Process-wide holder of the notification action chain. init must run before getHandlers, which
 * returns null until then.
 */
package com.pushwoosh.notification.action;

import com.pushwoosh.internal.chain.Chain;

public class ActionRegistry
{
	private static final ActionRegistry instance = new ActionRegistry();

	private Chain<ActionHandler> handlers;

	private ActionRegistry()
	{
	}

	public static void init()
	{
		// Calling init again replaces the chain with new handler instances.
		instance.handlers = createHandlers();
	}

	public static Chain<ActionHandler> getHandlers()
	{
		return instance.handlers;
	}

	private static Chain<ActionHandler> createHandlers()
	{
		// Handlers run in this order: rich media, then showing the notification, then marking it
		// opened.
		return new ActionChain.Builder().add(new RichMediaAction())
										.add(new NotificationShowAction())
										.add(new NotificationStatusAction())
										.build();
	}
}
