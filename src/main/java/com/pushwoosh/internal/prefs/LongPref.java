package com.pushwoosh.internal.prefs;

import android.content.SharedPreferences;

import com.pushwoosh.internal.utils.Logger;

/**
 * Class implements utility methods for work with long values in preferences.
 */

public class LongPref {

	private final SharedPreferences prefs;
	private final String key;

	private long value;

	/**
	 * Constructor for LongPref class.
	 *
	 * @param prefs    a SharedPreferences object.
	 * @param key      a name of value in the preferences.
	 * @param defValue a value that will be returned in case of failure.
	 */
	public LongPref(SharedPreferences prefs, String key, long defValue) {
		this.key = key;
		this.prefs = prefs;
		try {
			// A stored value of another type makes getLong throw, and that falls back to defValue.
			this.value = prefs == null ? defValue : prefs.getLong(key, defValue);
		} catch (Exception e) {
			Logger.exception(e);
			this.value = defValue;
		}
	}

	/**
	 * Returns a value from preferences.
	 *
	 * @return a long value.
	 */
	public long getValue() {
		return value;
	}

	/**
	 * Saves a value in preferences.
	 *
	 * @param value a long value.
	 */
	public void setValue(long value) {
		// The cached value is updated before the null check, so getValue returns it even when
		// prefs is null.
		this.value = value;

		if (prefs == null) {
			Logger.error("Incorrect state of the app preferences is null");
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		// apply updates the preferences in memory at once and writes to disk in the background.
		editor.apply();
	}
}
