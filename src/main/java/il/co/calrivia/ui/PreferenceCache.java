/*
 * Write-through in-memory cache over SharedPreferences, keyed by preference file name and then by
 * key. put and remove update the map first and then commit to disk, returning the commit result.
 * get serves from memory; on a miss it reads the file and caches any non-null value. A cached
 * value is not re-read, so writes by other instances or processes to the same file are not seen
 * through this one.
 */
package il.co.calrivia.ui;

import android.content.Context;
import android.support.annotation.Nullable;

import java.util.HashMap;

public class PreferenceCache {
	private final Context context;

	private final HashMap<String, HashMap<String, String>> cache = new HashMap<>();

	public PreferenceCache(Context context) {
		this.context = context;
	}

	public boolean put(String dbName, String key, String value) {
		cacheValue(dbName, key, value);
		// Memory is updated even when this commit returns false.
		return context.getSharedPreferences(dbName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).edit().putString(key, value).commit();
	}

	public boolean remove(String dbName, String key) {
		removeCached(dbName, key);
		return context.getSharedPreferences(dbName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).edit().remove(key).commit();
	}

	private void cacheValue(String dbName, String key, String value) {
		HashMap<String, String> stringStringHashMap = cache.get(dbName);
		if (stringStringHashMap == null) {
			stringStringHashMap = new HashMap<>();
			stringStringHashMap.put(key, value);
			cache.put(dbName, stringStringHashMap);
		} else {
			stringStringHashMap.put(key, value);
		}
	}

	private void removeCached(String dbName, String key) {
		HashMap<String, String> stringStringHashMap = cache.get(dbName);
		if (stringStringHashMap != null) {
			stringStringHashMap.remove(key);
		}
	}

	public String get(String dbName, String key) {
		String cached = getCached(dbName, key);
		if (cached == null) {
			String toReturn = context.getSharedPreferences(dbName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).getString(key, null);
			if (toReturn != null) {
				cacheValue(dbName, key, toReturn);
			}
			return toReturn;
		}
		Logger.log("toReturn = " + cached);
		return cached;
	}

	@Nullable
	private String getCached(String dbName, String key) {
		HashMap<String, String> stringStringHashMap = cache.get(dbName);
		if (stringStringHashMap != null) {
			return stringStringHashMap.get(key);
		}
		return null;
	}

	/**
	 * Returns the live map, so changes made by the caller affect later lookups.
	 */
	public HashMap<String, HashMap<String, String>> getCache() {
		return cache;
	}
}
