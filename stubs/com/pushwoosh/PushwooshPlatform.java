// Stand-in for the push SDK's platform object: its event repository queues what the SDK would report to
// its push server (opened messages, push statistics, rich media shown) until sendPending; no push
// server is reachable here, so sending hands them to the log.
package com.pushwoosh;

import com.pushwoosh.internal.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PushwooshPlatform {
	public static class EventRepository {
		private final List<String> pending = new ArrayList<>();

		public synchronized void add(String event, String value) {
			pending.add(event + ":" + value);
		}

		public void markOpened(String messageId) {
			add("opened", messageId);
		}

		public synchronized void sendPending() {
			for (String event : pending)
				Logger.info("PushEvents", "sent " + event);
			pending.clear();
		}
	}

	private static final PushwooshPlatform instance = new PushwooshPlatform();
	private final EventRepository events = new EventRepository();

	public static PushwooshPlatform getInstance() {
		return instance;
	}

	public EventRepository getEventRepository() {
		return events;
	}
}
