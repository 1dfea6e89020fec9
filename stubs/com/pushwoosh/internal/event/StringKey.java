// Stand-in for the push SDK's named key of a payload value.
package com.pushwoosh.internal.event;

public class StringKey<T> {
	public StringKey(String name) {
	}
}
