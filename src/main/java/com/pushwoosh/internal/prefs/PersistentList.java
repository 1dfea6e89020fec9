/*
 * Keeps a bounded list of Serializable items as one serialized string under a key; each add or
 * remove changes the cached list, then save rewrites it whole.
 */
package com.pushwoosh.internal.prefs;

import android.content.SharedPreferences;

import com.pushwoosh.internal.utils.Logger;
import com.pushwoosh.internal.utils.SerializationUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class PersistentList<T extends Serializable> {

	private ArrayList<T> items;
	private final SharedPreferences prefs;
	private final String key;
	private final int maxSize;

	@SuppressWarnings("unchecked")
	public PersistentList(SharedPreferences prefs, String key, int maxSize) {
		this.key = key;
		this.maxSize = maxSize;
		try {
			String text = prefs != null ? prefs.getString(key, null) : null;
			// A missing key starts empty, and a failed deserialize or cast falls back to an empty
			// list too.
			this.items = text != null ? (ArrayList<T>) SerializationUtils.deserialize(text) : new ArrayList<T>();
		} catch (Exception e) {
			Logger.exception(e);
			this.items = new ArrayList<T>();
		}
		this.prefs = prefs;
	}
	
	private void save() throws IOException {
		if (prefs == null) {
			Logger.error("Incorrect state of the app preferences is null");
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		String text = SerializationUtils.serialize(items);
		editor.putString(key, text);
		editor.apply();
	}
	
	public ArrayList<T> getItems() {
		return new ArrayList<T>(items);
	}
	
	public void add(T item) {
		try {
			items.add(item);
			// drop the oldest entry once the limit is exceeded
			if (items.size() > maxSize)
				items.remove(0);
			save();
		} catch (Exception e) {
			Logger.exception(e);
		}
	}
	
	public void remove(T item) {
		try {
			// Removes only the first equal item; the list is saved even when nothing matched.
			items.remove(item);
			save();
		} catch (Exception e) {
			Logger.exception(e);
		}
	}

}
