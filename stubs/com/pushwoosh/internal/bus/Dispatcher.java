// Stand-in for the push SDK's event bus dispatcher: hands events on to Events.
package com.pushwoosh.internal.bus;

import com.pushwoosh.internal.event.Event;
import com.pushwoosh.internal.event.Events;

public class Dispatcher {
	public void send(Event event) {
		Events.post(event);
	}
}
