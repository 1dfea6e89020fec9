/*
 * Loads a Class whose name is stored under a key, once, at construction; nothing here writes it
 * back.
 */
package com.pushwoosh.internal.prefs;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pushwoosh.internal.utils.Logger;

public class ClassPref {
	private final SharedPreferences prefs;
	private final String key;

	private Class<?> type;

	public ClassPref(SharedPreferences prefs, String key, Class<?> defaultType) {
		this.key = key;
		this.prefs = prefs;
		try {
			String className = prefs == null ? null : prefs.getString(key, null);
			// Null prefs, a missing key or an empty name yield defaultType; an unloadable name
			// throws from Class.forName and also falls back to it.
			if (!TextUtils.isEmpty(className)) {
				type = Class.forName(className);
			} else {
				type = defaultType;
			}
		} catch (Exception ex) {
			Logger.exception(ex);
			type = defaultType;
		}
	}

	public Class<?> getType() {
		return type;
	}
}
