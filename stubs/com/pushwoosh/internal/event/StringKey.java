// Stand-in for the push SDK's named key of a payload value.
package com.pushwoosh.internal.event;

public class StringKey<T> {
	private final String name;

	public StringKey(String name) {
		this.name = name;
	}
}
