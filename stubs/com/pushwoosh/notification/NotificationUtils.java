// Stand-in for the push SDK's payload helpers. The payload keys are this stand-in's own (the first commit
// names none): "message" the alert text (a push with one is an alert), "command" with "level" (setLogLevel)
// and "attributes" (getAttributes, a JSON array), "silent" ("1" or "true"), "rich_media" the rich media code,
// "push_type" the mark every push gets.
package com.pushwoosh.notification;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtils {
	/** A bundle value as text, or null. */
	static String get(Bundle bundle, String key) {
		Object value = bundle.get(key);
		return value == null ? null : String.valueOf(value);
	}

	public static boolean isAlert(Bundle bundle) {
		return !TextUtils.isEmpty(get(bundle, "message"));
	}

	public static boolean isCommand(Bundle bundle) {
		return !TextUtils.isEmpty(getCommand(bundle));
	}

	public static String getCommand(Bundle bundle) {
		return get(bundle, "command");
	}

	public static String getLogLevel(Bundle bundle) {
		return get(bundle, "level");
	}

	public static String getAttributesJson(Bundle bundle) {
		return get(bundle, "attributes");
	}

	public static boolean isSilent(Bundle bundle) {
		String silent = get(bundle, "silent");
		return "1".equals(silent) || "true".equalsIgnoreCase(silent);
	}

	public static String getRichMediaCode(Bundle bundle) {
		return get(bundle, "rich_media");
	}

	/** Every pair of the push. */
	public static JSONObject getDataJson(Bundle bundle) {
		JSONObject json = new JSONObject();
		for (String key : bundle.keySet()) {
			try {
				json.put(key, JSONObject.wrap(bundle.get(key)));
			} catch (JSONException e) {
				// a value JSON can't hold (NaN) is left out
			}
		}
		return json;
	}

	public static void markPushType(Bundle bundle, String type) {
		bundle.putString("push_type", type);
	}
}
