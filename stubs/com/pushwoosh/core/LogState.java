// Stand-in for the push SDK's log settings: the logger whose level the setLogLevel command sets.
package com.pushwoosh.core;

import com.pushwoosh.internal.utils.Logger;

public class LogState {
	private final Logger logger = new Logger();

	public Logger getLogger() {
		return logger;
	}
}
