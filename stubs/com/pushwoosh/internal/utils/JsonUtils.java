// Stand-in for the push SDK's JSON helpers (the SDK's core is not in the tree and not served).
package com.pushwoosh.internal.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class JsonUtils {
	/** Copies every key of from into to, replacing the keys to already has. */
	public static void mergeJson(JSONObject from, JSONObject to) {
		if (from == null || to == null)
			return;
		Iterator<String> keys = from.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				to.put(key, from.get(key));
			} catch (JSONException e) {
				Logger.exception(e);
			}
		}
	}
}
