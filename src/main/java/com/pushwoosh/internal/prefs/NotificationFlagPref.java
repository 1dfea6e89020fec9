/*
 * Reads a NotificationFlag stored as its int value under one key, once at construction, and
 * converts the int back through NotificationFlag.fromValue on each getValue call.
 */
package com.pushwoosh.internal.prefs;

import android.content.SharedPreferences;

import com.pushwoosh.internal.utils.Logger;
import com.pushwoosh.notification.NotificationFlag;

public class NotificationFlagPref {

	private final SharedPreferences prefs;
	private final String key;

	private int value;

	public NotificationFlagPref(SharedPreferences prefs, String key, NotificationFlag defValue) {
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

	public NotificationFlag getValue() {
		return NotificationFlag.fromValue(value);
	}
}
