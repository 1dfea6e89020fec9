/*
 * Reads a NotificationOption stored as its int value under one key, once at construction, and
 * converts the int back through NotificationOption.fromValue on each getValue call.
 */
package com.pushwoosh.internal.prefs;

import android.content.SharedPreferences;

import com.pushwoosh.internal.utils.Logger;
import com.pushwoosh.notification.NotificationOption;

public class NotificationOptionPref {

	private final SharedPreferences prefs;
	private final String key;

	private int value;

	public NotificationOptionPref(SharedPreferences prefs, String key, NotificationOption defValue) {
		this.key = key;
		try {
			// Null prefs or a failed read fall back to defValue's int.
			this.value = prefs == null ? defValue.getValue(): prefs.getInt(key, defValue.getValue());
		} catch (Exception e) {
			Logger.exception(e);
			this.value = defValue.getValue();
		}
		this.prefs = prefs;
	}

	public NotificationOption getValue() {
		return NotificationOption.fromValue(value);
	}
}
