// Stand-in for the push SDK's event of a getAttributes command: the attribute names it asks for.
package com.pushwoosh.core;

import com.pushwoosh.internal.event.Event;

import java.util.ArrayList;

public class GetAttributesEvent implements Event {
	private final ArrayList<String> attributes;

	public GetAttributesEvent(ArrayList<String> attributes) {
		this.attributes = attributes;
	}

	public ArrayList<String> getAttributes() {
		return attributes;
	}
}
