/*
 * Ordered, iterable set of notification action handlers, filled through a builder. The order of
 * add calls fixes the iteration order, because the backing ArrayList keeps insertion order.
 */
package com.pushwoosh.notification.action;

import com.pushwoosh.internal.chain.Chain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class ActionChain implements Chain<ActionHandler>
{
	private final Collection<ActionHandler> items;

	/**
	 * Private, so the Builder is the only way to create a chain.
	 */
	private ActionChain(Collection<ActionHandler> items)
	{
		this.items = items;
	}

	@Override
	public Iterator<ActionHandler> iterator()
	{
		return items.iterator();
	}

	public static final class Builder
	{
		private final Collection<ActionHandler> items = new ArrayList<>();

		Builder add(ActionHandler handler)
		{
			items.add(handler);
			return this;
		}

		/**
		 * The chain keeps the builder's own list rather than a copy, so handlers added later
		 * through this builder also appear in an already built chain.
		 */
		public ActionChain build()
		{
			return new ActionChain(items);
		}
	}
}
