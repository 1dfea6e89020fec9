/*
 * StringKey subclass for alerts, adding nothing beyond its key name.
 */
package com.pushwoosh.notification.keys;

import com.pushwoosh.internal.event.StringKey;

public class AlertKey extends StringKey<String>
{
	public AlertKey(String key)
	{
		super(key);
	}
}
