/*
 * Caches one boolean preference: read once at construction, with the default used when prefs is
 * null or the read throws.
 */
package com.pushwoosh.internal.prefs;

import android.content.SharedPreferences;

import com.pushwoosh.internal.utils.Logger;

public class BooleanPref {

	private final SharedPreferences prefs;
	private final String key;

	private boolean value;

	public BooleanPref(SharedPreferences prefs, String key, boolean defValue) {
		this.key = key;
		try {
			this.value = prefs == null ? defValue : prefs.getBoolean(key, defValue);
		} catch (Exception e) {
			Logger.exception(e);
			this.value = defValue;
		}
		this.prefs = prefs;
	}

	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;

		// The cache is updated first, so with null prefs getValue still returns the new value
		// though nothing is persisted.
		if (prefs == null) {
			Logger.error("Incorrect state of the app preferences is null");
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}
}
