/*
 * Declares push registration operations: start, register by app id, fetchToken and unregister.
 */
package com.pushwoosh.internal.registrar;

public interface PushRegistrar {

	void start();

	void register(String appId);

	void fetchToken();

	void unregister();
}
