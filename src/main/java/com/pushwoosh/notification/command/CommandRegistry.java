/*
 * Process-wide holder of the command handler chain. init must run before getHandlers, which
 * returns null until then.
 */
package com.pushwoosh.notification.command;

import com.pushwoosh.internal.chain.Chain;

public class CommandRegistry
{
	private static final CommandRegistry instance = new CommandRegistry();

	private Chain<CommandHandler> handlers;

	private CommandRegistry()
	{
	}

	public static void init()
	{
		instance.handlers = createHandlers();
	}

	public static Chain<CommandHandler> getHandlers()
	{
		return instance.handlers;
	}

	private static Chain<CommandHandler> createHandlers()
	{
		// Order matters: the non-silent filter comes first, and the silent push broadcaster, which
		// always returns false, comes last.
		return new CommandChain.Builder().add(new NonSilentFilter())
										 .add(new AttributesCommand())
										 .add(new LogLevelCommand())
										 .add(new SilentPushBroadcaster())
										 .build();
	}
}
