/*
 * StringKey subclass for categories, adding nothing beyond its key name.
 */
package com.pushwoosh.notification.keys;

import com.pushwoosh.internal.event.StringKey;

public class CategoryKey extends StringKey<String>
{
	public CategoryKey(String key)
	{
		super(key);
	}
}
