/*
 * Ordered, iterable set of command handlers, filled through a builder whose add calls fix the
 * iteration order.
 */
package com.pushwoosh.notification.command;

import com.pushwoosh.internal.chain.Chain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CommandChain implements Chain<CommandHandler>
{
	private final Collection<CommandHandler> items;

	private CommandChain(Collection<CommandHandler> items)
	{
		this.items = items;
	}

	@Override
	public Iterator<CommandHandler> iterator()
	{
		return items.iterator();
	}

	public static final class Builder
	{
		private final Collection<CommandHandler> items = new ArrayList<>();

		Builder add(CommandHandler handler)
		{
			items.add(handler);
			return this;
		}

		/**
		 * The chain keeps the builder's own list rather than a copy, so later adds through this
		 * builder also show up in the built chain.
		 */
		public CommandChain build()
		{
			return new CommandChain(items);
		}
	}
}
