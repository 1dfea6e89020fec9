/*
 * Caches one int preference: read once when constructed, falling back to defValue if prefs is null
 * or getInt throws, for example on a value stored as another type.
 */
package com.pushwoosh.internal.prefs;

import android.content.SharedPreferences;

import com.pushwoosh.internal.utils.Logger;

public class IntPref {

	private final SharedPreferences prefs;
	private final String key;

	private int value;

	public IntPref(SharedPreferences prefs, String key, int defValue) {
		this.key = key;
		try {
			this.value = prefs == null ? defValue : prefs.getInt(key, defValue);
		} catch (Exception e) {
			Logger.exception(e);
			this.value = defValue;
		}
		this.prefs = prefs;
	}

	public int getValue() {
		return value;
	}
	
	public void setValue(int value) {
		this.value = value;

		// With null prefs only the in-memory copy changes.
		if (prefs == null) {
			Logger.error("Incorrect state of the app preferences is null");
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.apply();
	}
}
