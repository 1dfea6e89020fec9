// Stand-in for the push SDK's store of shown notifications (tag#id, newest last), and of the
// notification that each local push became.
package com.pushwoosh.core;

import android.content.SharedPreferences;

import com.pushwoosh.internal.prefs.JsonPref;
import com.pushwoosh.internal.prefs.PersistentList;
import com.pushwoosh.internal.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BadgeStorage {
	private final PersistentList<String> shown;
	private final JsonPref localPushes;

	BadgeStorage(SharedPreferences prefs) {
		shown = new PersistentList<>(prefs, "shown_notifications", 50);
		localPushes = new JsonPref(prefs, "local_pushes");
	}

	public void saveBadge(int id, String tag) {
		shown.add(tag + "#" + id);
	}

	public void saveNotificationId(int localId, int id, String tag) {
		try {
			localPushes.merge(new JSONObject().put(String.valueOf(localId), tag + "#" + id));
		} catch (JSONException e) {
			Logger.exception(e);
		}
	}
}
