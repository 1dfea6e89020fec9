// Stand-in for the push SDK's events: delivers each posted event to the subscribers of its class.
package com.pushwoosh.internal.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Events {
	public interface Listener<T extends Event> {
		void onEvent(T event);
	}

	private static final Map<Class<?>, List<Listener<?>>> listeners = new ConcurrentHashMap<>();

	public static <T extends Event> void subscribe(Class<T> type, Listener<T> listener) {
		listeners.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>()).add(listener);
	}

	@SuppressWarnings("unchecked")
	public static void post(Event event) {
		List<Listener<?>> subscribers = listeners.get(event.getClass());
		if (subscribers != null)
			for (Listener<?> listener : subscribers)
				((Listener<Event>) listener).onEvent(event);
	}
}
