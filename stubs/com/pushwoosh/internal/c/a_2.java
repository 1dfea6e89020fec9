// Stand-in for the push SDK's (obfuscated) handler chain that the open chain (notification/d/b) is.
package com.pushwoosh.internal.c;

import java.util.Iterator;

public interface a_2<T> {
	Iterator<T> a();
}
