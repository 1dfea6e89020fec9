// Stand-in for the push SDK's event bus.
package com.pushwoosh.internal.bus;

public class EventBus {
	private static final Dispatcher dispatcher = new Dispatcher();

	public static Dispatcher get() {
		return dispatcher;
	}
}
