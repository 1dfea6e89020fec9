/*
 * Robolectric tests of the prefs helpers over a private SharedPreferences file named "test": a
 * PersistentList capped at three entries, and an IntPref reading back a value that was stored as a
 * string.
 */
package com.pushwoosh.internal.prefs;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsTest {
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);

	@Test
	public void persistentListDropsItsOldestEntryPastItsSizeAndKeepsTheRest() {
		// Capacity 3 with four adds, so "a", the oldest, is dropped and b, c, d remain.
		PersistentList<String> list = new PersistentList<>(prefs, "list", 3);
		for (String item : new String[] {"a", "b", "c", "d"})
			list.add(item);
		assertEquals(Arrays.asList("b", "c", "d"), list.getItems());
		// A second list on the same key reads the same three entries, which shows they were
		// written to the prefs and not only held in memory.
		assertEquals(Arrays.asList("b", "c", "d"), new PersistentList<String>(prefs, "list", 3).getItems());
	}

	@Test
	public void prefFallsBackToItsDefaultOnAStoredValueOfAnotherType() {
		// commit writes synchronously, so the IntPref below reads "seven"; that is not an int, so
		// it returns its default of 5.
		prefs.edit().putString("count", "seven").commit();
		assertEquals(5, new IntPref(prefs, "count", 5).getValue());
	}
}
