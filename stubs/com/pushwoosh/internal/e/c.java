// Stand-in for the push SDK's (obfuscated) statistic type: a() names it.
package com.pushwoosh.internal.e;

public interface c {
	String a();
}
