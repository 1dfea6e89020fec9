/*
 * Caches one String preference: read once when constructed, defaulting to defValue when prefs is
 * null or getString throws, and written back with apply on setValue.
 */
package com.pushwoosh.internal.prefs;

import android.content.SharedPreferences;

import com.pushwoosh.internal.utils.Logger;

public class StringPref {

	private final SharedPreferences prefs;
	private final String key;

	private String value;

	public StringPref(SharedPreferences prefs, String key, String defValue) {
		this.key = key;
		try {
			this.value = prefs == null ? defValue : prefs.getString(key, defValue);
		} catch (Exception e) {
			Logger.exception(e);
			this.value = defValue;
		}
		this.prefs = prefs;
	}

	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;

		// The cache changes even when prefs is null, so later getValue calls see the new value
		// unsaved.
		if (prefs == null) {
			Logger.error("Incorrect state of the app preferences is null");
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.apply();
	}
}
