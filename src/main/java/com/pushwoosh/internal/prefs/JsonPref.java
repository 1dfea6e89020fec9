/*
 * Holds a JSONObject saved as text under one key; merge feeds its result into setJson, which
 * updates the cache and writes the text back.
 */
package com.pushwoosh.internal.prefs;

import android.content.SharedPreferences;

import com.pushwoosh.internal.utils.JsonUtils;
import com.pushwoosh.internal.utils.Logger;

import org.json.JSONObject;

public class JsonPref {

	private final SharedPreferences prefs;
	private final String key;

	private JSONObject json;

	public JsonPref(SharedPreferences prefs, String key) {
		this.key = key;
		this.prefs = prefs;
		try {
			String text = prefs == null ? null : prefs.getString(key, null);
			// A missing key or unparsable text leaves json null.
			if (text != null)
				this.json = new JSONObject(text);
		} catch (Exception e) {
			Logger.exception(e);
		}
	}

	public JSONObject getJson() {
		return json;
	}
	
	public void setJson(JSONObject json) {
		this.json = json;

		if (prefs == null) {
			Logger.error("Incorrect state of the app preferences is null");
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();
		String text = json != null ? json.toString() : null;
		editor.putString(key, text);
		editor.apply();
	}
	
	public void merge(JSONObject json) {
		JSONObject result = new JSONObject();
		// The cached object itself is passed to mergeJson, not a copy; without one a new empty
		// object is used.
		if (this.json != null)
			result = this.json;
		JsonUtils.mergeJson(json, result);
		setJson(result);		
	}
	
}
