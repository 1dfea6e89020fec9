// Stand-in for the push SDK's (obfuscated) statistic value.
package com.pushwoosh.internal.e;

public class b_2<T> {
	private final T a;

	public b_2(T value) {
		a = value;
	}

	public T a() {
		return a;
	}
}
